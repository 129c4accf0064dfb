/*
 * Answers workbench expression tests about the current selection in the browser view. test picks a
 * capability check from ConnectionCapabilitiesToolkit by property name and pairs it with one of
 * two rules: every selected descriptor must pass, or an exact number of them must pass. Both rules
 * read the active page's selection for the view and adapt it to a set of IConnectionDescriptor
 * objects. The boolean result is then compared with the expected value.
 */
package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.internal.ConnectionCapabilitiesToolkit;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class BrowserViewSelectionPropertyTester extends PropertyTester {

	private interface ISupportTester {
		boolean supportsOperation(IConnectionDescriptor connection);
	}

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Property names are matched exactly; any name not handled here returns false whatever
		// expectedValue is.
		if (property.equals("selectionHasConsoleSupport")) { //$NON-NLS-1$
			return equals(selectionHasSupport(new ISupportTester() {
				public boolean supportsOperation(IConnectionDescriptor connection) {
					return ConnectionCapabilitiesToolkit.hasConsoleSupport(connection);
				}
			}), expectedValue);
		} else if (property.equals("selectionHasFlightRecorderSupport")) { //$NON-NLS-1$
			return equals(selectionHasSupport(createFlightRecorderSupportTester()), expectedValue);
		} else if (property.equals("singleSelectionHasFlightRecorderSupport")) { //$NON-NLS-1$
			// The single-selection variant counts supporting descriptors rather than selected
			// ones, so a selection of three where exactly one supports flight recording still
			// yields true.
			return equals(countedSelectionHasSupport(1, createFlightRecorderSupportTester()),
					expectedValue);
		} else if (property.equals("selectionHasMemleakSupport")) { //$NON-NLS-1$
			return equals(selectionHasSupport(new ISupportTester() {
				public boolean supportsOperation(IConnectionDescriptor connection) {
					return ConnectionCapabilitiesToolkit.hasMemleakSupport(connection);
				}
			}), expectedValue);
		}
		else {
			return false;
		}
	}

	private ISupportTester createFlightRecorderSupportTester() {
		return new ISupportTester() {
			public boolean supportsOperation(IConnectionDescriptor connection) {
				return ConnectionCapabilitiesToolkit.hasFlightRecorderSupport(connection);
			}
		};
	}

	/**
	 * Passes only when the number of supporting descriptors equals count exactly; for example,
	 * with count 1, two supporting descriptors give found 2 and the test fails.
	 */
	private boolean countedSelectionHasSupport(int count, ISupportTester supportTester) {
		ISelection selection = getJRockitBrowserViewSelection();
		Set descriptors = JRockitBrowserToolkit.getAdaptedSelection(
				selection,
				IConnectionDescriptor.class);
		int found = 0;
		for (Iterator iter = descriptors.iterator(); iter.hasNext();) {
			if (supportTester.supportsOperation((IConnectionDescriptor) iter.next())) {
				found++;
			}
		}
		if (found == count) {
			return true;
		}
		return false;
	}

	/**
	 * Stops at the first descriptor that fails the check, so the result is true only when every
	 * adapted descriptor passes.
	 */
	private boolean selectionHasSupport(ISupportTester supportTester) {
		ISelection selection = getJRockitBrowserViewSelection();
		Set descriptors = JRockitBrowserToolkit.getAdaptedSelection(
				selection,
				IConnectionDescriptor.class);
		for (Iterator iter = descriptors.iterator(); iter.hasNext();) {
			if (!supportTester.supportsOperation((IConnectionDescriptor) iter.next())) {
				return false;
			}
		}
		// Without this guard an empty set would pass vacuously; an empty or non-adaptable
		// selection is reported as unsupported.
		if (descriptors.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * When there is no active window or page, an empty selection stands in, so callers never
	 * receive null from this method.
	 */
	private ISelection getJRockitBrowserViewSelection() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		if (win == null) {
			return createEmptySelection();
		}

		IWorkbenchPage page = win.getActivePage();
		if (page == null) {
			return createEmptySelection();
		}
		return page.getSelection(JRockitBrowserView.ID);
	}

	private ISelection createEmptySelection() {
		return new ISelection() {
			public boolean isEmpty() {
				return true;
			}
		};
	}

	/**
	 * The comparison uses Boolean.equals, so a null expectedValue, or one that is not a Boolean
	 * such as the string "true", never matches.
	 */
	private boolean equals(boolean result, Object expectedValue) {
		return Boolean.valueOf(result).equals(expectedValue);
	}
}
