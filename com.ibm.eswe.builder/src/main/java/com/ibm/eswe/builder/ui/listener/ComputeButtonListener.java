/*
 * Runs a two-pass dependency check over a bundle list when its button is pressed: the first pass
 * collects the dependencies of the given bundles, and the second checks those bundles again
 * together with the dependencies found.
 */
package com.ibm.eswe.builder.ui.listener;

import com.ibm.eswe.builder.dependency.DependencyAndConflictChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ComputeButtonListener implements SelectionListener {
	
	/**
	 * The caller's list object itself, not a copy.
	 */
	private ArrayList allBundles;
	
	public ComputeButtonListener(ArrayList bundles) {
		allBundles = bundles;
	}

	public void widgetSelected(SelectionEvent e) {
		compute();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		compute();
	}
	
	private void compute() {
		DependencyAndConflictChecker checker = new DependencyAndConflictChecker(allBundles);
		java.util.Set dependencies = checker.checkDependency();
		
		// check again after include the dependent bundles.
		ArrayList afterCheck = new ArrayList(allBundles);		
		Iterator it = dependencies.iterator();
		while(it.hasNext()) {
			afterCheck.add(it.next());
		}
		DependencyAndConflictChecker newChecker = new DependencyAndConflictChecker(afterCheck);
		java.util.Set newDpc = newChecker.checkDependency();
		
		if(null != newDpc && newDpc.size() == 0) {
			
		}
		
		
	}

}
