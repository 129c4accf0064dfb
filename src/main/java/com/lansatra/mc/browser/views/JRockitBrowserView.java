package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.IJRockitBrowserContextIDs;
import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.browser.autodiscovery.IDescriptorListener;
import com.lansatra.mc.browser.autodiscovery.IDescriptorProvider;
import com.lansatra.mc.browser.utils.DialogUtils;
import com.lansatra.mc.browser.utils.IConnectionHandler;
import com.lansatra.mc.browser.wizards.ConnectionWizardDialog;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.ConnectionManager;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.AbstractConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.NodeStructureChangeContext;
import com.lansatra.mc.rjmx.security.IPasswordProvider;
import com.lansatra.mc.rjmx.ui.RJMXUIPlugin;
import com.lansatra.mc.rjmx.ui.security.SecurityToolkit;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.StandardPerspective;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.misc.FontToolkit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The main class for the browser. Takes care of setting up and GUI etc.
 */
public class JRockitBrowserView extends ViewPart implements NodeStructureChangeContext {

	public static String ID = "com.lansatra.mc.browser.views.JRockitBrowserView"; //$NON-NLS-1$
	// Separates the names of the expanded nodes in the stored preference (\u0002)
	private static final char EXPANSION_STATE_DELIMITER = 2;
	private TreeViewer m_viewer;
	private Action m_actionDisconnect;
	private Action m_actionNewFolder;
	private Action m_actionNewConnection;
	private Action m_doubleClickAction;
	private Action m_actionRemove;
	private Action m_actionEdit;
	private Action m_actionDebug;
	private Font m_normal;
	private Font m_bold;

	private MenuManager m_menuManager;

	// Used for highlighting when new connections are discovered
	private final List m_highlightList = new ArrayList();

	private List m_discoveryListeners = new ArrayList();

	/**
	 * The model, points to the browser model-part of the descriptor repository. 
	 */
	private ConnectionDescriptorRepository connectionDescriptorRepository;

	/**
	 * The view's label provider. Added to have the ability to style nodes.
	 * Handles highlighting and bolding.
	 */
	class JRockitBrowserFontLabelProvider extends BrowserLabelProvider
			implements IFontProvider {

		public Font getFont(Object element) {
			if (m_highlightList.contains(element)) {
				return m_bold;
			}
			return m_normal;
		}
	}

	/**
	 * This class handles the discovery events (triggered by IDescriptorProviders).
	 * It builds a model to describe the nodes and then adds it to the main descriptor repository.
	 */
	private class BrowserDiscoveryHandler implements IDescriptorListener {

		private IConnectionDescriptorNode m_node;
		private IDescriptorProvider m_provider;

		public BrowserDiscoveryHandler(IDescriptorProvider provider) {
			m_provider = provider;

			m_node =
					((ConnectionDescriptorRepository) RJMXPlugin.getDefault().getService(
							ConnectionDescriptorRepository.class)).getDiscoveryNode().addFolder(m_provider.getName());
			m_provider.addDescriptorListener(this);
		}

		/*
		 * (non-Javadoc)
		 * @see IDescriptorListener#onDescriptorChange(IConnectionDescriptor, IDescriptorListener.EventType)
		 */
		public void onDescriptorChange(IConnectionDescriptor descriptor, EventType eventType) {

			synchronized (m_node) {
				if (eventType == EventType.DESCRIPTOR_ADD) {
					if (!RJMXPlugin.getDefault().getDescriptorRepository().contains(descriptor)) {

						// If there's a path, we must re-create it.
						IConnectionDescriptorNode nodeToAddTo = m_node;
						if (descriptor.getExtendedProperties().containsKey("com.lansatra.connectioninfo.path")) {
							nodeToAddTo =
									createPath(
											m_node,
											(String) descriptor
													.getExtendedProperties()
													.get("com.lansatra.connectioninfo.path"));
						}

						//If it's not there then add it
						highlightNode(
								nodeToAddTo.addConnectionDescriptor(descriptor),
								getHighlightTime());
					}
				} else if (eventType == EventType.DESCRIPTOR_REMOVE) {

					IConnectionDescriptorNode nodeToRemoveFrom = m_node;
					if (descriptor.getExtendedProperties().containsKey("com.lansatra.connectioninfo.path")) {
						nodeToRemoveFrom =
								createPath(
										m_node,
										(String) descriptor
												.getExtendedProperties()
												.get("com.lansatra.connectioninfo.path"));
					}

					int size = nodeToRemoveFrom.getChildCount();
					for (int i = 0; i < size; i++) {
						if (descriptor.equals(nodeToRemoveFrom.getChildAt(i).getConnectionDescriptor())) {
							nodeToRemoveFrom.removeChild(nodeToRemoveFrom.getChildAt(i));
							break;
						}
					}

					// Go up the tree and remove the empty nodes
					while (nodeToRemoveFrom != m_node && nodeToRemoveFrom.getChildCount() <= 0) {
						IConnectionDescriptorNode parent = nodeToRemoveFrom.getParent();
						parent.removeChild(nodeToRemoveFrom);
						nodeToRemoveFrom = parent;
					}

				}
			}
			refreshTree();
		}

		/**
		 * Finds or creates the folders of a path below the given node.
		 * @param node The node the path starts at.
		 * @param path The path to follow. Like: /JRockitDiscoveryPlugin/A/B/C
		 * @return The node that represents the last folder in the path.
		 */
		private IConnectionDescriptorNode createPath(IConnectionDescriptorNode node, String path) {
			String[] pathElements = path.split("/");
			IConnectionDescriptorNode currentNode = node;

			for (int i = 0; i < pathElements.length; i++) {
				String element = pathElements[i];
				// The first will always be the string ""
				if (element == null || element.length() == 0) {
					continue;
				}

				IConnectionDescriptorNode folder = getFolderNamed(currentNode, element);

				if (folder != null) {
					//Use it
					currentNode = folder;
				} else {
					currentNode = currentNode.addFolder(element);
				}
			}

			return currentNode;
		}

		/**
		 * Tries to find a folder with the specified name within the node passed as a child.
		 */
		private IConnectionDescriptorNode getFolderNamed(IConnectionDescriptorNode node, String element) {

			for (int j = 0; j < node.getChildCount(); j++) {
				if (node.getChildAt(j).getName().equals(element) && !node.getChildAt(j).isConnectionNode()) {
					return node.getChildAt(j);
				}
			}

			return null;

		}

		/**
		 * Stops this handler and unregisters from the provider. Also removes the
		 * node added to the repository when this handler was created.
		 */
		public void shutDown() {
			m_provider.removeDescriptorListener(this);
			m_node.getParent().removeChild(m_node);
		}
	}

	public JRockitBrowserView() {
		AbstractConnectionDescriptorNode.setNodeStructureChangeContext(this);
		connectionDescriptorRepository =
				(ConnectionDescriptorRepository) RJMXPlugin.getDefault().getService(
						ConnectionDescriptorRepository.class);
	}

	/**
	 * The workbench part controller.
	 */
	public void createPartControl(Composite parent) {
		registerPasswordProvider(parent.getShell());
		m_viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		m_viewer.setContentProvider(new BrowserModelContentProvider());

		m_normal = m_viewer.getTree().getFont();
		m_bold = FontToolkit.deriveFont(m_viewer.getControl().getDisplay(), m_normal, SWT.BOLD, -1);

		m_viewer.setLabelProvider(new JRockitBrowserFontLabelProvider());
		m_viewer.setSorter(new ViewerSorter());
		m_viewer.setInput(connectionDescriptorRepository.getBrowserModelRoot());
		loadExpansionState();
		getViewSite().setSelectionProvider(m_viewer);
		// Registers the context help for the tree
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				m_viewer.getControl(),
				IJRockitBrowserContextIDs.TREE_VIEW);
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();

		m_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				recomputeActionEnablement();
			}
		});

		m_viewer.addTreeListener(new ITreeViewerListener() {
			public void treeCollapsed(TreeExpansionEvent event) {
				m_viewer.getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						storeExpansionState();
					}
				});
			}

			public void treeExpanded(TreeExpansionEvent event) {
				m_viewer.getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						storeExpansionState();
					}
				});
			}
		});

		setUpDiscoveryListeners();
		hookDragAndDrop();
		showViewIfClosedWithAnEditor(parent.getDisplay());
	}

	// Show the JRockit Browser view after workbench restart if last perspective was the StandardPerspective 
	// and at least one editor was opened at shutdown	
	private void showViewIfClosedWithAnEditor(Display display) {
		DisplayToolkit.safeAsyncExec(display, new Runnable() {
			public void run() {
				showView(
						getSite().getWorkbenchWindow().getActivePage(),
						JRockitBrowserView.ID);
			}
		});
	}

	private void showView(IWorkbenchPage activePage, String id) {
		try {
			if ((activePage != null) && StandardPerspective.isClosedWithEditorOpened()) {
				IPerspectiveDescriptor pd = activePage.getPerspective();
				if ((pd != null) && ("com.lansatra.mc.ui.idesupport.StandardPerspective".equals(pd.getId()))) {
					StandardPerspective.setClosedWithEditor(false);
					activePage.showView(id);
				}
			}
		} catch (Exception e) {
			JRockitBrowserPlugin
					.getLogger()
					.log(
							Level.WARNING,
							"Error trying to show JRockit Browser view at startup (after application closed with an opened editor)");
		}
	}

	private void registerPasswordProvider(final Shell shell) {
		((ConnectionManager) RJMXPlugin.getDefault().getConnectionManager())
				.setPasswordProvider(new IPasswordProvider() {

					public String getPassword(IConnectionDescriptor descriptor)
							throws com.lansatra.mc.common.security.SecurityException, IllegalArgumentException {

						// Did we get lucky and have the password in the environment map?
						if (descriptor.getEnvironment() != null) {
							String pwd = ConnectionDescriptorToolkit.getCredentials(descriptor)[1];
							if (pwd != null) {
								return pwd;
							}
						}

						String encryptedPwd =
								(String) descriptor.getExtendedProperties().get(
										"com.lansatra.connectioninfo.password.encrypted");

						if (encryptedPwd != null) {
							return SecurityToolkit.decrypt(
									shell,
									encryptedPwd,
									(String) descriptor.getExtendedProperties().get(
											"com.lansatra.connectioninfo.password.encryption.scheme"));
						}
						return null;
					}

				});
	}

	/**
	 * Adds any physical listeners to this view so we get notified of new nodes.
	 */
	private void setUpDiscoveryListeners() {

		// Look if there is an extension point for it 
		IExtensionRegistry er = Platform.getExtensionRegistry();
		IExtensionPoint ep = er.getExtensionPoint(JRockitBrowserPlugin.PLUGIN_ID, "descriptorProvider");

		// Use the extensions in the extension point to set up listners and start pushing info to us
		IExtension[] extensions = ep.getExtensions();

		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configs = extensions[i].getConfigurationElements();
			for (int j = 0; j < configs.length; j++) {
				try {
					if (configs[j].getName().equals("provider")) {
						IDescriptorProvider provider =
								(IDescriptorProvider) configs[j].createExecutableExtension("class");
						m_discoveryListeners.add(new BrowserDiscoveryHandler(provider));
						break;
					}
				} catch (CoreException e) {
					JRockitBrowserPlugin.getLogger().log(
						Level.WARNING,
						"Failed to start up a IDescriptorProvider! This is usually due to the provider demanding a certain JDK-level.",
						e);
				}
			}
		}
	}

	/**
	 * Initiates drag-and-drop on the view.
	 */
	private void hookDragAndDrop() {
		new JRockitBrowserViewDragSource(this, m_viewer);
		new JRockitBrowserViewDropTarget(this, m_viewer);
	}

	/**
	 * This initiates the context menu.
	 */
	private void hookContextMenu() {
		m_menuManager = new MenuManager("#PopupMenu");
		m_menuManager.setRemoveAllWhenShown(true);
		m_menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = m_menuManager.createContextMenu(m_viewer.getControl());
		m_viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(m_menuManager, m_viewer);
	}

	/**
	 * Adds various actions to the menu.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * Fills the pull down menu.
	 * @param manager The manager that handles the pull down menu.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(m_actionNewConnection);
		manager.add(m_actionNewFolder);
		manager.add(new Separator());
		manager.add(m_actionDisconnect);
	}

	/**
	 * Fills the context-menu, which is activated when a right-click is performed on
	 * the tree.
	 * @param manager The passed manager that handles the menu.
	 */
	private void fillContextMenu(IMenuManager manager) {

		IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();

		if (selection.isEmpty()) {
			return;
		} else {
			boolean hasFolder = false;
			boolean hasConnection = false;
			for (Iterator iter = selection.iterator(); iter.hasNext();) {
				IConnectionDescriptorNode node = (IConnectionDescriptorNode) iter.next();
				if (node.isConnectionNode()) {
					hasConnection = true;
				} else {
					hasFolder = true;
				}
			}
			if (hasFolder) {
				manager.add(m_actionNewFolder);
				manager.add(m_actionNewConnection);
			}

			if (hasConnection) {
				manager.add(m_actionDisconnect);
				if (Boolean.getBoolean("com.lansatra.mc.browser.debug")) {
					manager.add(new Separator());
					manager.add(m_actionDebug);
				}
			}
		}
		manager.add(new Separator("additions"));
		manager.add(new Separator());
		manager.add(m_actionRemove);
		manager.add(new Separator());
		manager.add(m_actionEdit);

	}

	/**
	 * 
	 * @param node A node.
	 * @return True if the node is a child of the ModelRoot node, false otherwise.
	 */
	private boolean isConnectionOrIgnoreListRoot(IConnectionDescriptorNode node) {
		if (node == null) {
			return false;
		} else if (node.getParent().equals(connectionDescriptorRepository.getBrowserModelRoot())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Fills the tool bar.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(m_actionNewConnection);
		manager.add(m_actionNewFolder);
		manager.add(m_actionDisconnect);
		manager.add(new Separator());
	}

	/**
	 * Creates the various actions the view uses.
	 */
	private void makeActions() {

		m_actionDisconnect = new Action() {
			public void run() {
				DialogUtils.disconnect(m_viewer.getControl().getShell(), getSelectedConnectionNodes());
				m_viewer.refresh();
			}
		};
		m_actionDisconnect.setText(Messages.JRockitBrowserView_ACTION_DISCONNECT_TEXT);
		m_actionDisconnect.setToolTipText(Messages.JRockitBrowserView_ACTION_DISCONNECT_TOOLTIP);
		m_actionDisconnect.setImageDescriptor(RJMXUIPlugin.getDefault().getMCImageDescriptor("disconnect.gif")); //$NON-NLS-1$

		m_actionNewFolder = new Action() {
			public void run() {
				showNewFolderDialog();
			}

			private void showNewFolderDialog() {
				IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();
				IConnectionDescriptorNode node = null;
				if (!selection.isEmpty()) {
					Iterator iter = selection.iterator();
					node = (IConnectionDescriptorNode) iter.next();
				}

				if (node == null) {
					showMessage(Messages.JRockitBrowserView_DIALOG_NEW_FOLDER_ERROR_MESSAGE_NO_SELECTED_NODE);
					return;
				}

				InputDialog dlg =
						new InputDialog(
								m_viewer.getControl().getShell(),
								Messages.JRockitBrowserView_DIALOG_NEW_FOLDER_TITLE,
								Messages.JRockitBrowserView_DIALOG_NEW_FOLDER_TEXT,
								Messages.JRockitBrowserView_DIALOG_NEW_FOLDER_DEFAULT_VALUE,
								createFolderStringValidator());
				dlg.open();

				if (dlg.getReturnCode() == Window.OK) {
					String folderName = dlg.getValue();
					node.addFolder(folderName);
					connectionDescriptorRepository.storeSettings();
					refreshTree();
				}
			}
		};
		m_actionNewFolder.setText(Messages.JRockitBrowserView_ACTION_NEW_FOLDER_TEXT);
		m_actionNewFolder.setToolTipText(Messages.JRockitBrowserView_ACTION_NEW_FOLDER_TOOLTIP);
		m_actionNewFolder.setImageDescriptor(JRockitBrowserPlugin.getDefault().getMCImageDescriptor("newfolder.gif")); //$NON-NLS-1$

		m_actionRemove = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();

				if (selection == null || selection.size() == 0) {
					showMessage(Messages.JRockitBrowserView_ACTION_REMOVE_ERROR_MESSAGE_NOTHING_SELECTED);
					return;
				}

				for (Iterator iter = selection.iterator(); iter.hasNext();) {
					IConnectionDescriptorNode node = (IConnectionDescriptorNode) iter.next();
					if (isConnectionOrIgnoreListRoot(node)
							|| (isDescendantOfAutodiscovery(node) && !node.isConnectionNode())) {
						if (connectionDescriptorRepository.getBrowserModelRoot().getChildAt(0) == node) {

							// The first node is the root of all connections! 
							showMessage(Messages.JRockitBrowserView_ACTION_REMOVE_ERROR_MESSAGE_CANNOT_REMOVE_ROOT);
						} else if (isDescendantOfAutodiscovery(node) && !node.isConnectionNode()) {
							showMessage(Messages.JRockitBrowserView_ACTION_REMOVE_ERROR_MESSAGE_CANNOT_REMOVE_IGNORE_LIST);
						}
					} else {
						if (!isConfirmingDeletes()) {
							removeNode(node);
						} else if (MessageDialog.openConfirm(
								Display.getCurrent().getActiveShell(),
								Messages.JRockitBrowserView_DIALOG_REMOVE_TITLE,
								NLS.bind(Messages.JRockitBrowserView_DIALOG_REMOVE_TEXT, node))) {
							removeNode(node);
						}
					}
				}
			}

			private void removeNode(IConnectionDescriptorNode node) {
				// Shut down all connectionhandlers for the node

				Collection connectionNodes = JRockitBrowserToolkit.getConnectionNodes(node);
				for (Iterator iter = connectionNodes.iterator(); iter.hasNext();) {
					ConnectionDescriptorNode cnode = (ConnectionDescriptorNode) iter.next();

					List handlers = new ArrayList(cnode.getConnectionHandlers());
					for (Iterator iter2 = handlers.iterator(); iter2.hasNext();) {
						IConnectionHandler handler = (IConnectionHandler) iter2.next();
						handler.shutDown(true);
						cnode.removeConnectionHandler(handler);
					}
				}
				// remove descriptor and notify repository.
				Set descriptors = AbstractConnectionDescriptorNode.getConnectionDescriptors(node);
				for (Iterator iter1 = descriptors.iterator(); iter1.hasNext();) {
					RJMXPlugin.getDefault().getDescriptorRepository().remove((IConnectionDescriptor) iter1.next());
				}

				node.removeFromParent();

				connectionDescriptorRepository.storeSettings();
				refreshTree();
			}
		};
		m_actionRemove.setText(Messages.JRockitBrowserView_ACTION_REMOVE_TEXT);
		m_actionRemove.setToolTipText(Messages.JRockitBrowserView_ACTION_REMOVE_TOOLTIP);
		m_actionRemove.setImageDescriptor(UIPlugin.getDefault().getMCImageDescriptor("delete-16.png")); //$NON-NLS-1$

		m_viewer.getControl().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if (event.character == SWT.DEL) {
					m_actionRemove.run();
				}
			}
		});

		m_actionNewConnection = new Action() {
			public void run() {

				IConnectionDescriptor descriptor =
						ConnectionWizardDialog.editConnection(Display
								.getCurrent()
								.getActiveShell(), Messages.JRockitBrowserView_DIALOG_TITLE_NEW_CONNECTION, null);

				if (descriptor != null) {

					IConnectionDescriptorNode node = null;
					IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();
					if (!selection.isEmpty()) {
						Iterator iter = selection.iterator();
						if (iter != null) {
							if (iter.hasNext()) {
								node = (IConnectionDescriptorNode) iter.next();
							}
						}
					}

					if (node == null || node.getLevel() <= 1) {
						node = connectionDescriptorRepository.getBrowserModelRoot().getChildAt(0);
					}

					node.addConnectionDescriptor(descriptor);
					m_viewer.setExpandedState(node, true);

					connectionDescriptorRepository.storeSettings();
					refreshTree();
				}
			}
		};
		m_actionNewConnection.setText(Messages.JRockitBrowserView_ACTION_NEW_CONNECTION_TEXT);
		m_actionNewConnection.setToolTipText(Messages.JRockitBrowserView_ACTION_NEW_CONNECTION_TOOLTIP);
		m_actionNewConnection.setImageDescriptor(JRockitBrowserPlugin.getDefault().getMCImageDescriptor(
			"newconnection.gif")); //$NON-NLS-1$

		m_doubleClickAction = new Action() {
			public void run() {
				Object elem = ((IStructuredSelection) m_viewer.getSelection()).getFirstElement();
				if (elem == null) {
					return;
				}
				m_viewer.setExpandedState(elem, !m_viewer.getExpandedState(elem));
			}
		};

		m_actionEdit = new Action() {
			public void run() {
				IConnectionDescriptorNode node = getSelectedNode();
				if (node == null) {
					MessageDialog.openInformation(
							m_viewer.getControl().getShell(),
							Messages.JRockitBrowserView_DIALOG_SELECT_TITLE,
							Messages.JRockitBrowserView_DIALOG_SELECT_MESSAGE);
					return;
				} else if (isConnectionOrIgnoreListRoot(node)
						|| (isDescendantOfAutodiscovery(node) && !node.isConnectionNode())) {
					MessageDialog.openInformation(
							m_viewer.getControl().getShell(),
							Messages.JRockitBrowserView_DIALOG_NOT_EDITABLE_TITLE,
							Messages.JRockitBrowserView_DIALOG_NOT_EDITABLE_MESSAGE);
					return;
				} else if (node.isConnectionNode()) {
					ConnectionDescriptorNode cnode = (ConnectionDescriptorNode) node;
					if (cnode.isConnected()
							&& !MessageDialog.openConfirm(
									Display.getCurrent().getActiveShell(),
									Messages.JRockitBrowserView_DIALOG_NODE_IS_CONNECTED_TITLE,
									Messages.JRockitBrowserView_DIALOG_NODE_IS_CONNECTED_MESSAGE)) {
						return;
					}

					IConnectionDescriptor previous = node.getConnectionDescriptor();
					IConnectionDescriptor descriptor =
							ConnectionWizardDialog.editConnection(
									m_viewer.getControl().getShell(),
									Messages.JRockitBrowserView_DIALOG_TITLE_CONNECTION_PROPERTIES,
									previous);
					if (descriptor != null) {
						cnode.setConnectionDescriptor(descriptor);
						connectionDescriptorRepository.storeSettings();
					}
				} else {
					InputDialog dlg =
							new InputDialog(
									m_viewer.getControl().getShell(),
									Messages.JRockitBrowserView_FOLDER_PROPERTIES_TITLE_TEXT,
									Messages.JRockitBrowserView_FOLDER_NAME_TEXT,
									node.getName(),
									createFolderStringValidator());
					dlg.open();

					if (dlg.getReturnCode() == Window.OK) {
						String folderName = dlg.getValue();
						node.setName(folderName);
						connectionDescriptorRepository.storeSettings();
					}

				}
			}
		};
		m_actionEdit.setText(Messages.JRockitBrowserView_ACTION_EDIT_TEXT);
		m_actionEdit.setToolTipText(Messages.JRockitBrowserView_ACTION_EDIT_TOOLTIP);

		m_actionDebug = new Action() {
			public void run() {

				System.out.println("==================START==================");
				System.out.println("\nCurrently registered RJMXConnectorModels:");
				System.out.println("=========================================");
				Collection col = RJMXPlugin.getDefault().getDescriptorRepository().getConnectionDescriptors();
				for (Iterator iter = col.iterator(); iter.hasNext();) {
					IConnectionDescriptor descriptor = (IConnectionDescriptor) iter.next();
					System.out.println(descriptor.getName() + " \t " + "ID=" + descriptor.getGUID());
				}

				System.out.println("\nCurrently selected RJMXConnectorModels:");
				System.out.println("=========================================");

				Set selCol = getSelectedConnectionNodes();
				for (Iterator iter = selCol.iterator(); iter.hasNext();) {
					ConnectionDescriptorNode node = (ConnectionDescriptorNode) iter.next();
					System.out.println(node.getConnectionDescriptor().getName() + " \t " + "ID="
							+ node.getConnectionDescriptor().getGUID());
				}

				System.out.println("\nRegistered connection handlers:");
				System.out.println("=========================================");

				Collection connections =
						JRockitBrowserToolkit.getConnectionNodes(connectionDescriptorRepository.getBrowserModelRoot());
				for (Iterator iter = connections.iterator(); iter.hasNext();) {
					ConnectionDescriptorNode node = (ConnectionDescriptorNode) iter.next();
					System.out.println("Connection Handlers for " + node.getName() + ":");
					for (Iterator handlerIter = node.getConnectionHandlers().iterator(); handlerIter.hasNext();) {
						System.out.println("\t" + ((IConnectionHandler) handlerIter.next()).getHandlerName());
					}

				}

				System.out.println("\nConnectionDescriptors:");
				System.out.println("=========================================");

				Collection nodes =
						JRockitBrowserToolkit.getConnectionNodes(connectionDescriptorRepository.getBrowserModelRoot());
				for (Iterator iter = nodes.iterator(); iter.hasNext();) {
					ConnectionDescriptorNode node = (ConnectionDescriptorNode) iter.next();
					System.out.println(node.getName() + ":");
					IConnectionDescriptor descriptor = node.getConnectionDescriptor();
					System.out.println("\tCompact name:\t" + ConnectionDescriptorToolkit.getCompactName(descriptor));
					System.out.println("\tHost name:\t" + ConnectionDescriptorToolkit.getHostName(descriptor));
					System.out.println("\tPort:\t" + ConnectionDescriptorToolkit.getPort(descriptor));
					try {
						System.out.println("\tService URL:\t" + descriptor.createJMXServiceURL());
					} catch (IOException e) {
						e.printStackTrace();
					}
					System.out.println("\tExtended(" + descriptor.getExtendedProperties().keySet().size() + "):");
					for (Iterator extIter = descriptor.getExtendedProperties().keySet().iterator(); extIter.hasNext();) {
						Object key = extIter.next();
						System.out.println("\t\t" + key + "\t=\t" + descriptor.getExtendedProperties().get(key));
					}
				}

				System.out.println("\nTesting logging:");
				System.out.println("=========================================");
				JRockitBrowserPlugin.getLogger().info("Info log message");
				JRockitBrowserPlugin.getLogger().warning("Warning log message");
				JRockitBrowserPlugin.getLogger().severe("Severe log message");

				System.out.println("===================END===================");
				System.out.println("\n");

				loadExpansionState();
			}

		};
		m_actionDebug.setText("Debug (基本設定がすべて自動設定されます !)");
		m_actionDebug.setToolTipText("Lists UID's of all connections");
	}

	/**
	 * Hooks up the double click action.
	 */
	private void hookDoubleClickAction() {
		m_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				m_doubleClickAction.run();
			}
		});
	}

	/**
	 * Brings up a message box and shows a text.
	 * @param message The text the message box should show.
	 */
	private void showMessage(String message) {
		MessageDialog.openInformation(
				m_viewer.getControl().getShell(),
				Messages.JRockitBrowserView_DIALOG_MESSAGE_TITLE,
				message);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		m_viewer.getControl().setFocus();
	}

	/**
	 * Called by Eclipse when the view is closed.
	 */
	public void dispose() {
		for (Iterator iter = m_discoveryListeners.iterator(); iter.hasNext();) {
			((BrowserDiscoveryHandler) iter.next()).shutDown();
		}
		if (m_bold != null) {
			m_bold.dispose();
		}
		super.dispose();
	}

	/**
	 * 
	 * @return The one selected IConnectionDecsriptorNode, or null if nothing is selected.
	 */
	private IConnectionDescriptorNode getSelectedNode() {
		IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();
		Iterator iter = selection.iterator();
		if (iter.hasNext()) {
			return (IConnectionDescriptorNode) iter.next();
		}
		return null;
	}

	/**
	 * 
	 * @return The selected connection nodes as a Set.
	 */
	private Set getSelectedConnectionNodes() {
		return JRockitBrowserToolkit.getConnectionNodes(m_viewer.getSelection());
	}

	/**
	 * Stores the expansion state into the preferences file.
	 */
	private void storeExpansionState() {
		Object[] expandedElements = m_viewer.getExpandedElements();

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < expandedElements.length; i++) {
			buffer.append(expandedElements[i]);
			buffer.append(EXPANSION_STATE_DELIMITER);
		}

		JRockitBrowserPlugin.getDefault().getPreferenceStore().setValue("expanded", buffer.toString());
	}

	/**
	 * Restores the expansion state from the preferences file.
	 */
	private void loadExpansionState() {
		String state = JRockitBrowserPlugin.getDefault().getPreferenceStore().getString("expanded");
		StringTokenizer st = new StringTokenizer(state, String.valueOf(EXPANSION_STATE_DELIMITER));
		HashMap stateMap = new HashMap();
		while (st.hasMoreTokens()) {
			stateMap.put(st.nextToken(), Boolean.TRUE);
		}
		ArrayList elements = new ArrayList();
		setupExpansion(connectionDescriptorRepository.getBrowserModelRoot(), stateMap, elements);
		if (elements.size() > 0) {
			Object[] array = elements.toArray(new Object[elements.size()]);
			for (int i = 0; i < array.length; i++) {
				m_viewer.setExpandedState(array[i], true);
			}
		}
	}

	/**
	 * Used when loading the expansion state. Goes down the tree recursively and looks for nodes that
	 * are marked for expansion.
	 * @param node The starting point (initially the browser model root).
	 * @param stateMap The state map that tells what nodes to expand.
	 * @param elements The list of nodes to expand.
	 */
	private void setupExpansion(IConnectionDescriptorNode node, HashMap stateMap, ArrayList elements) {
		if (stateMap.containsKey(node.toString())) {
			elements.add(node);
		}
		if (node.getChildCount() > 0) {
			for (int i = 0; i < node.getChildCount(); i++) {
				setupExpansion(node.getChildAt(i), stateMap, elements);
			}
		}
	}

	/**
	 * @param fnode Node which is to be examined.
	 * @return A Boolean telling if the specified node is the autodetect list or not. 
	 */
	public boolean isAutoDetectList(IConnectionDescriptorNode fnode) {
		if (connectionDescriptorRepository.getAutoDetectNode() == fnode) {
			return true;
		}
		return false;
	}

	private IInputValidator createFolderStringValidator() {
		return new IInputValidator() {
			public String isValid(String newText) {
				for (int i = 0; i < newText.length(); i++) {
					char c = newText.charAt(i);
					if (!Character.isDigit(c) && !Character.isLetter(c) && c != ' ' && c != '_' && c != '-') {
						return Messages.JRockitBrowserView_DIALOG_NEW_FOLDER_ERROR_MESSAGE_VALIDATION;
					}
				}
				return null;
			}
		};
	}

	/**
	 * This method marks a node so that when it is displayed in the tree
	 * it is highlighted (bolded). Only useful when discovery actually finds a new node. 
	 * @param node The node to highlight.
	 * @param time The amount of time, in milliseconds, to keep the highlight. The actual duration
	 * the node is highlighted may vary due to how the vm schedules events.
	 */
	public void highlightNode(final IConnectionDescriptorNode node, final int time) {

		m_viewer.getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (node == null || node.getParent() == null || m_viewer.getTree().isDisposed()) {
					return;
				}

				if (node.getParent().getParent() != null) {
					m_viewer.setExpandedState(node.getParent().getParent(), true);
				}

				m_viewer.setExpandedState(node.getParent(), true);

				// Add to list and force update
				m_highlightList.add(node);
				m_viewer.refresh();

				// Timer to remove the node from the list again in <time> ms.
				m_viewer.getControl().getDisplay().timerExec(time, new Runnable() {
					public void run() {
						m_highlightList.remove(node);
						if (!m_viewer.getControl().isDisposed()) {
							m_viewer.refresh();
						}
					}
				});
			}
		});
	}

	/**
	 * Forces the tree to refresh. 
	 */
	public void refreshTree() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!m_viewer.getTree().isDisposed()) {
					m_viewer.refresh();
				}
			}
		});
	}

	/**
	 * @return  The time we should be highlighting nodes in the tree.
	 * If the stored value is negative then the default value of 1500 is returned.
	 */
	public static int getHighlightTime() {
		int time = JRockitBrowserPlugin.getDefault().getPreferenceStore().getInt("highlightPreference");
		if (time < 0) {
			JRockitBrowserPlugin.getLogger().log(
				Level.WARNING,
				new StringBuffer("Badly specified highlight time. Value was ").append(time).append(".").toString());
			return 1500;
		}

		return time;
	}

	/**
	 * Called by the selection changed listener to keep the view updated.
	 */
	public void recomputeActionEnablement() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (m_viewer.getTree().isDisposed()) {
					return;
				}
				IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();
				boolean isRemoveAllowed = true;
				boolean isAutoDiscoveryDescendant = false;
				boolean isFolders = true;
				int connected = 0;
				int disconnected = 0;
				for (Iterator iter = selection.iterator(); iter.hasNext();) {
					IConnectionDescriptorNode node = (IConnectionDescriptorNode) iter.next();
					if (isConnectionOrIgnoreListRoot(node)) {
						isRemoveAllowed = false;
					}

					if (isDescendantOfAutodiscovery(node)) {
						isAutoDiscoveryDescendant = true;
					}

					if (node.isConnectionNode()) {

						isFolders = false;

						if (((ConnectionDescriptorNode) node).isConnected()) {
							connected++;
						} else {
							disconnected++;
						}
					} else {
						for (Iterator conIter =
								JRockitBrowserToolkit.getConnectionNodes(node).iterator(); conIter.hasNext();) {
							ConnectionDescriptorNode conNode = (ConnectionDescriptorNode) conIter.next();
							if (conNode.isConnected()) {
								connected++;
							} else {
								disconnected++;
							}
						}
					}
				}
				boolean isAutoDiscoveryFolder = isAutoDiscoveryDescendant && isFolders;

				m_actionDisconnect.setEnabled(connected > 0 || ((disconnected > 0) && (connected > 0)));
				m_actionNewFolder.setEnabled(!isAutoDiscoveryDescendant);
				m_actionNewConnection.setEnabled(!isAutoDiscoveryDescendant);
				m_actionRemove.setEnabled(isRemoveAllowed && !isAutoDiscoveryFolder);
				m_actionEdit.setEnabled(selection.size() == 1 && !isAutoDiscoveryFolder);
			}
		});
	}

	/**
	 * Searches the plugin's preference store to see if we should ask the user
	 * for confirmation before deleting nodes.
	 * @return True if nodes shall be verified before deleting, false otherwise.
	 */
	private static boolean isConfirmingDeletes() {
		return JRockitBrowserPlugin.getDefault().getPreferenceStore().getBoolean(
			"confirmDeleteNodesPreference");
	}

	/**
	 * Walks up towards the root and determines if the node is a descendant of the autodiscovery folder or not.
	 * @param node The node to determine if it's a descendant of autodiscovery for.
	 * @return True if the node is a descendant of the autodiscovery folder, false otherwise.
	 */
	private boolean isDescendantOfAutodiscovery(IConnectionDescriptorNode node) {
		IConnectionDescriptorNode testNode = node;
		while (testNode.getParent() != null) {
			if (isAutoDetectList(testNode)) {
				return true;
			}
			testNode = testNode.getParent();
		}
		return false;
	}

	/**
	 * Gets the connection descriptor repository used as the model of this view.
	 */
	ConnectionDescriptorRepository getBrowserModel() {
		return connectionDescriptorRepository;
	}

}
