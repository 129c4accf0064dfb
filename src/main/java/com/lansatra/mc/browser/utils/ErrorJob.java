/*
 * Job that does no work and just returns a status fixed at construction, so an error shows up
 * through the job framework. It can be built from a ready status or a plain message. The
 * opener-based form reports that another job is already connecting, using the opener's names, the
 * input name and the existing job's name.
 */
package com.lansatra.mc.browser.utils;

import com.lansatra.mc.browser.views.IEditorOpener;
import com.lansatra.mc.core.StatusFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;

public class ErrorJob extends Job {
	private IStatus status;
	private Object laFamiglia;

	public ErrorJob(Job existingJob, IEditorOpener opener, IEditorInput input) {
		this(NLS.bind(Messages.ErrorJob_JOB_NAME_BUSY_MSG,
				new Object[] { opener.getFullName(), input.getName(), opener.getShortName(), existingJob.getName() }),
				NLS.bind(Messages.ErrorJob_ALREADY_CONNECTING_MSG,
						new Object[] { opener.getFullName(), input.getName(), opener.getShortName(), existingJob.getName() }),
				opener);
	}

	public ErrorJob(String name, String errorMsg, Object family) {
		this(name, StatusFactory.createErr(errorMsg), family);
	}

	public ErrorJob(String name, IStatus status, Object family) {
		super(name);
		this.status = status;
		// Kept for belongsTo; the opener-based constructor uses the opener as this family.
		laFamiglia = family;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		return status;
	}

	@Override
	public boolean belongsTo(Object family) {
		// A null family makes the job belong to no family at all.
		if (laFamiglia != null && laFamiglia.equals(family)) {
			return true;
		}
		return false;
	}
}
