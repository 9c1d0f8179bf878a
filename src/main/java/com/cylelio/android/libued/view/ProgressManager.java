/*
 * Looks up the step views once by resource name, then marks steps done through their selected
 * state.
 */
package com.cylelio.android.libued.view;

import android.view.View;

/**
 * A step bar: views titlePrefix+i and stepContainerPrefix+i (i = 1..totalSteps) under root.
 * setStep(n) marks steps 1..n done (selected); n = totalSteps is complete.
 */
public class ProgressManager {

	/**
	 * Starts at -1 so that the first setStep always applies.
	 */
	public int curStep = -1;
	private final View root;
	private final View[] titles;
	private final View[] containers;

	public ProgressManager(View root, int totalSteps, String titlePrefix, String stepContainerPrefix) {
		this.root = root;
		titles = new View[totalSteps];
		containers = new View[totalSteps];
		for (int i = 0; i < totalSteps; i++) {
			titles[i] = find(titlePrefix + (i + 1));
			containers[i] = find(stepContainerPrefix + (i + 1));
		}
	}

	private View find(String name) {
		return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
	}

	public void setStep(int step) {
		if (step == curStep) {
			return;
		}
		curStep = step;
		for (int i = 0; i < titles.length; i++) {
			for (View v : new View[]{titles[i], containers[i]}) {
				if (v != null) {
					// i is 0-based: setStep(2) out of 3 selects steps 1 and 2 and clears step 3,
					// and setStep(0) clears all. Null entries, where no view was found, are
					// skipped.
					v.setSelected(i < step);
				}
			}
		}
	}

	public View getView() {
		return root;
	}
}
