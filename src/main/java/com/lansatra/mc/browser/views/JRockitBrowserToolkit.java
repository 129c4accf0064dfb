/*
 * Turns a workbench selection into editor inputs and schedules jobs that open editors for them.
 * Selection elements are first converted to connection nodes, either directly or through the
 * platform adapter manager. Each node is then adapted to the opener's editor input class. When
 * either step yields nothing, an information dialog explains why and the chain stops. Each
 * resulting input gets a PreConnectJob, unless a non-error job for the same input already exists,
 * in which case an ErrorJob is scheduled instead. The class holds no state and every method is
 * static.
 */
package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.browser.utils.ErrorJob;
import com.lansatra.mc.browser.utils.PreConnectJob;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;

public class JRockitBrowserToolkit {

	
	/**
	 * Any element that cannot be turned into a node makes the whole result empty, so a partly
	 * unusable selection counts as no selection; folder nodes are skipped, not expanded. For
	 * example, two connections plus one folder yield a set of the two connections.
	 */
	static Set getConnectionNodes(ISelection selection) {
		if (isNonEmptyStructuredSelection(selection)) {
			HashSet nodeSet = new HashSet();
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Iterator iter = structuredSelection.iterator();
			while (iter.hasNext()) {
				IConnectionDescriptorNode node = toConnectionDescriptorNode(iter.next());
				if (node == null) {
					return Collections.EMPTY_SET;
				} else if (node.isConnectionNode()) {
					nodeSet.add(node);
				}
			}
			return nodeSet;
		} else {
			return Collections.EMPTY_SET;
		}

	}

	/**
	 * Null, empty and non-structured selections all count as empty for the callers.
	 */
	private static boolean isNonEmptyStructuredSelection(ISelection selection) {
		if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tries four routes in order and returns the first that applies: the object already is a node;
	 * the adapter manager reports an adapter to the node interface; the object is a connection
	 * descriptor; or it adapts to a descriptor, which is then adapted again to a node. Each
	 * adapting route asks for ConnectionDescriptorNode and may still give null, which
	 * getConnectionNodes treats like an unconvertible object.
	 */
	private static IConnectionDescriptorNode toConnectionDescriptorNode(Object obj) {
		if (obj instanceof IConnectionDescriptorNode) {
			return (IConnectionDescriptorNode) obj;
		}
		
		if (Platform.getAdapterManager().hasAdapter(obj,
				IConnectionDescriptorNode.class.getName())) {
			return adaptToConnectionDescriptorNode(obj);
		}
		
		if (obj instanceof IConnectionDescriptor) {
			return adaptToConnectionDescriptorNode(obj);
		}
		if (Platform.getAdapterManager().hasAdapter(
				obj,
				IConnectionDescriptor.class.getName())) {
			// Two steps: the object becomes a descriptor first, and only that descriptor is
			// adapted to a node.
			return adaptToConnectionDescriptorNode(Platform.getAdapterManager().getAdapter(
					obj,
					IConnectionDescriptor.class));
		}
		return null;
	}

	private static IConnectionDescriptorNode adaptToConnectionDescriptorNode(Object obj) {
		return (IConnectionDescriptorNode) Platform.getAdapterManager().getAdapter(
				obj,
				ConnectionDescriptorNode.class);
	}


	/**
	 * A null, empty or non-structured selection yields a new empty set. Elements that cannot be
	 * adapted are dropped rather than failing the call. The set also removes duplicates when
	 * several elements adapt to the same object.
	 */
	public static Set getAdaptedSelection(ISelection selection, Class adapterClass) {
		Collection collection = Collections.EMPTY_LIST;
		if (isNonEmptyStructuredSelection(selection)) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			collection = structuredSelection.toList();
		}
		return getAdaptedCollection(collection, adapterClass);
	}
	
	private static Set getAdaptedCollection(Collection collection, Class adapterClass) {
		Iterator iter = collection.iterator();
		Set result = new HashSet();
		while (iter.hasNext()) {
			addAdaptedObject(iter.next(), adapterClass, result);
		}
		return result;
	}

	/**
	 * Objects already of the requested type are kept as they are. An IAdaptable is asked to adapt
	 * itself, and only other objects go through the adapter manager. Null adapters are discarded
	 * by addObject.
	 */
	private static void addAdaptedObject(Object obj, Class adapterClass, Collection adaptedCollection) {
		if (adapterClass.isInstance(obj)) {
			adaptedCollection.add(obj);
		} else if (obj instanceof IAdaptable) {
			addObject(adaptedCollection, ((IAdaptable) obj).getAdapter(adapterClass));
		} else {
			addObject(adaptedCollection, Platform.getAdapterManager().getAdapter(obj, adapterClass));
		}
	}

	private static void addObject(Collection adaptedCollection, Object adapted) {
		if (adapted != null) {
			adaptedCollection.add(adapted);
		}
	}

	/**
	 * Same conversion as the one-argument overload, but an empty result also shows an information
	 * dialog titled with the opener's full name.
	 */
	private static Set getConnectionNodes(
			ISelection selection,
			IWorkbenchWindow window,
			IEditorOpener opener) {
				Set connections = getConnectionNodes(selection);
				if (connections.isEmpty()) {
					MessageDialog.openInformation(
						window.getShell(),
						opener.getFullName(),
						NLS.bind(
							Messages.JRockitBrowserToolkit_ERROR_NEED_TO_SELECT_JROCKITS_MSG,
							opener.getFullName()));
				}
				return connections;
			}

	/**
	 * Second stage: adapts the connection nodes to the opener's editor input class and tells the
	 * user the selection is unsuitable when none adapt.
	 */
	private static Set getInputs(Collection connections, IWorkbenchWindow window, IEditorOpener opener) {
		Set adapted = getAdaptedCollection(connections, opener.getEditorInputClass());
		if (adapted.isEmpty()) {
			MessageDialog.openInformation(
				window.getShell(),
				opener.getFullName(),
				NLS.bind(
					Messages.JRockitBrowserToolkit_ERROR_SELECTED_JROCKITS_UNSUITABLE_MSG,
					opener.getFullName()));
		}
		return adapted;
	}
	
	public static Set getInputs(ISelection selection, IWorkbenchWindow window, IEditorOpener opener) {
		Set connections = getConnectionNodes(selection, window, opener);
		// Returning early here means one action shows at most one of the two dialogs.
		if (connections.isEmpty()) {
			return Collections.EMPTY_SET;
		} else {
			return getInputs(connections, window, opener);
		}
		
	}

	public static void openEditors(ISelection selection, IWorkbenchWindow window, IEditorOpener opener) {
			Collection inputs = getInputs(selection, window, opener);
			if (!inputs.isEmpty()) {
				openEditorsForInputs(inputs, window, opener);
			}
	}
	
	/**
	 * Each element is cast to IEditorInput, so callers must pass editor inputs; a failing cast
	 * stops the loop and leaves later inputs unopened.
	 */
	public static void openEditorsForInputs(Collection inputs, IWorkbenchWindow window, IEditorOpener opener) {
		Iterator inputIter = inputs.iterator();
		while (inputIter.hasNext()) {
			openEditor((IEditorInput) inputIter.next(), window, opener);
		}
	}

	public static void openEditor(IEditorInput input, IWorkbenchWindow window, IEditorOpener opener) {
		// Any job of the input's family that is not an ErrorJob counts, so a second open request
		// for an input that is still being handled is diverted to an ErrorJob built from the
		// running job.
		Job job = getExistingJobFor(input, Job.class);
		if (job == null) {
			job = new PreConnectJob(opener, input, window);
		} else {
			Object[] params = {opener.getFullName(), input.getName(), job.getName()};
			JRockitBrowserPlugin
					.getLogger()
					.log(
							Level.INFO,
							"Attempt to open {0} for {1}, although a {2} job exists.",  //$NON-NLS-1$
							params); 
			job = new ErrorJob(job, opener, input);
		}
		// Both branches end here, so each call schedules exactly one job.
		job.schedule();
	}
	
	/**
	 * True only when there is at least one connection node and every node is an instance of, or
	 * has a registered adapter to, the given class. An empty or unconvertible selection gives
	 * false. A selection of only folders also gives false, because folders are filtered out.
	 */
	static boolean isEntireSelectionAdaptable(ISelection selection, Class adapterClass) {
		boolean any = false;
		Iterator connections = getConnectionNodes(selection).iterator();
		while (connections.hasNext()) {
			Object conn = connections.next();
			if (adapterClass.isInstance(conn)) {
				any = true;
			} else if (Platform.getAdapterManager().hasAdapter(conn, adapterClass.getName())) {
				any = true;
			} else {
				return false;
			}
		}
		return any;
	}

	/**
	 * Gets a set of all connection nodes in the subtree represented by the given node.
	 * If the given node itself is a connection node, a set containing only it is returned.
	 * @param node
	 * @return a set with connection nodes.
	 */
	static Set getConnectionNodes(IConnectionDescriptorNode node) {
		HashSet set = new HashSet();
		addConnectionNode(node, set);
		return set;
	}

	private
		static void addConnectionNode(IConnectionDescriptorNode node, Set set) {
		// Walks depth first: a connection node is collected and its own children are not visited,
		// and a folder with no children contributes nothing.
		if (!node.isConnectionNode()) {
			// The child count is read once, before the loop starts.
			for (int i = 0, size = node.getChildCount() ; i < size; i++) {
				addConnectionNode(node.getChildAt(i), set);
			}
		} else {
			set.add(node);
		}
	}

	/**
	 * Gets an existing job for the given IEditorInput.
	 * Jobs that are not of the given type, or that are ErrorJobs, are skipped.
	 * @param input the editor input the job belongs to
	 * @param jobClass the job type to look for, or null for any Job
	 * @return an existing job, or null
	 */
	public static Job getExistingJobFor(IEditorInput input, Class jobClass) {
		if (jobClass == null) {
			jobClass = Job.class;
		}
		// The job manager returns the jobs whose belongsTo accepts the input as their family; the
		// first match in that array wins.
		Job[] jobs = Job.getJobManager().find(input);
		for (int i = 0; i < jobs.length; i++) {
			if (matchesType(jobClass, jobs[i])) {
				return jobs[i];
			}
		}
		return null;
	}

	/**
	 * ErrorJob is excluded even when jobClass is Job, so openEditor never wraps an ErrorJob in
	 * another ErrorJob.
	 */
	private
		static boolean matchesType(Class jobClass, Job job) {
		return jobClass.isInstance(job) && !(job instanceof ErrorJob);
	}

}
