package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for the browser tree: the node's name, and an image for a folder, a
 * connection and a connected connection.
 */
public class BrowserLabelProvider extends LabelProvider {

	public String getText(Object element) {
		// Every element is cast to the node interface, so any other element throws
		// ClassCastException.
		return ((IConnectionDescriptorNode) element).getName();
	}

	public Image getImage(Object element) {
		// Anything that is not a connection node, folders included, gets the folder image;
		// connected connections get the element image, the others the file image.
		String image = ISharedImages.IMG_OBJ_FOLDER;
		if (element instanceof ConnectionDescriptorNode) {
			image = ((ConnectionDescriptorNode) element).isConnected() ? ISharedImages.IMG_OBJ_ELEMENT
					: ISharedImages.IMG_OBJ_FILE;
		}
		return PlatformUI.getWorkbench().getSharedImages().getImage(image);
	}
}
