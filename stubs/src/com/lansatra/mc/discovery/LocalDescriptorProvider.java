/*
 * Stand-in for the tool's discovery plug-in: finds the Java virtual machines running on this
 * machine with the JDK's attach API, looking again every few seconds.
 */
package com.lansatra.mc.discovery;

import com.lansatra.mc.browser.autodiscovery.AbstractDescriptorProvider;
import com.lansatra.mc.browser.autodiscovery.IDescriptorListener;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.DefaultConnectionDescriptor;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.remote.JMXServiceURL;

public class LocalDescriptorProvider extends AbstractDescriptorProvider {
	private static final long PERIOD = 3000;

	/** The descriptors of the JVMs found, by process id. */
	private final Map m_found = new HashMap();
	private Timer m_timer;

	/** The first listener starts the discovery, so it hears of every JVM found. */
	public synchronized void addDescriptorListener(IDescriptorListener l) {
		super.addDescriptorListener(l);
		if (m_timer == null) {
			m_timer = new Timer("Local JVM discovery", true); //$NON-NLS-1$
			m_timer.schedule(new TimerTask() {
				public void run() {
					discover();
				}
			}, 0, PERIOD);
		}
	}

	public String getName() {
		return "Local JVMs"; //$NON-NLS-1$
	}

	private void discover() {
		Set running = new HashSet();
		for (Iterator iter = VirtualMachine.list().iterator(); iter.hasNext();) {
			VirtualMachineDescriptor vm = (VirtualMachineDescriptor) iter.next();
			running.add(vm.id());
			if (!m_found.containsKey(vm.id())) {
				LocalDescriptor descriptor = new LocalDescriptor(vm);
				m_found.put(vm.id(), descriptor);
				fireDescriptorChange(descriptor, IDescriptorListener.EventType.DESCRIPTOR_ADD);
			}
		}
		for (Iterator iter = new HashSet(m_found.keySet()).iterator(); iter.hasNext();) {
			Object id = iter.next();
			if (!running.contains(id)) {
				fireDescriptorChange((LocalDescriptor) m_found.remove(id),
						IDescriptorListener.EventType.DESCRIPTOR_REMOVE);
			}
		}
	}

	/** A JVM on this machine, reached through the address of its local management agent. */
	private static class LocalDescriptor extends DefaultConnectionDescriptor {
		private final String m_id;

		LocalDescriptor(VirtualMachineDescriptor vm) {
			super(null, (vm.displayName().length() == 0 ? "JVM" : vm.displayName()) + " (" + vm.id() + ")", //$NON-NLS-1$ //$NON-NLS-2$
					"localhost", 0, null, null); //$NON-NLS-1$
			m_id = vm.id();
			getExtendedProperties().put(ConnectionDescriptorToolkit.LOCAL_PID, vm.id());
			getExtendedProperties().put("com.lansatra.connectioninfo.hotspot", //$NON-NLS-1$
					Boolean.valueOf("sun".equals(vm.provider().name()))); //$NON-NLS-1$
			getExtendedProperties().put("com.lansatra.connectioninfo.jrockit", Boolean.FALSE); //$NON-NLS-1$
		}

		/** Starts the JVM's local management agent if it runs none, and gives its address. */
		public JMXServiceURL createJMXServiceURL() throws IOException {
			try {
				VirtualMachine vm = VirtualMachine.attach(m_id);
				try {
					return new JMXServiceURL(vm.startLocalManagementAgent());
				} finally {
					vm.detach();
				}
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}
}
