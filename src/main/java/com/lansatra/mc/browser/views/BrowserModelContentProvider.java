package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content Provider for the browser view. Handles retrieval of child/parent
 * relations in the model structure.
 * 
 */
public class BrowserModelContentProvider implements ITreeContentProvider {

	/**
	 * Empty constructor.
	 */
	public BrowserModelContentProvider() {
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer,
	 *      Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Top-level elements are the input's own children, so the viewer input must itself be an
		// IConnectionDescriptorNode; any other input throws.
		return getChildren(inputElement);
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(Object)
	 * @throws IllegalArgumentException
	 *             If parentElement is not of type IConnectionDescriptorNode
	 */
	public Object[] getChildren(Object parentElement) {
		// A null parent yields null, not an empty array, so callers must check for null.
		if (parentElement == null) {
			return null;
		}
		Object[] children = null;
		if (parentElement instanceof IConnectionDescriptorNode) {
			IConnectionDescriptorNode bnode = (IConnectionDescriptorNode) parentElement;
			// A fresh array is filled on every call, indexed 0 to getChildCount()-1. A node with
			// no children gives an empty array, not null.
			children = new Object[bnode.getChildCount()];
			for (int i = 0; i < children.length; i++) {
				children[i] = bnode.getChildAt(i);
			}
		} else {
			throw new IllegalArgumentException(
					Messages.JRockitBrowserView_ERROR_MESSAGE_INCORRECT_TYPE);
		}
		return children;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(Object)
	 * @throws IllegalArgumentException
	 *             If element is not of type IConnectionDescriptorNode
	 */
	public Object getParent(Object element) {
		if (element instanceof IConnectionDescriptorNode) {
			return ((IConnectionDescriptorNode) element).getParent();
		} else {
			throw new IllegalArgumentException(
					Messages.JRockitBrowserView_ERROR_MESSAGE_INCORRECT_TYPE);
		}
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(Object)
	 * @throws IllegalArgumentException
	 *             If element is not of type IConnectionDescriptorNode
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IConnectionDescriptorNode) {
			// Answers from isLeaf rather than from getChildCount, so it never builds the child
			// array.
			return ((IConnectionDescriptorNode) element).isLeaf() == false;
		} else {
			throw new IllegalArgumentException(
					Messages.JRockitBrowserView_ERROR_MESSAGE_INCORRECT_TYPE);
		}

	}
}
