package com.calnelor.hotman.widget;

/**
 * An indicator attached to a ViewFlow. It also receives the flow's view-switch callbacks.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator are added to it.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);


	public void onScrolled(int h, int v, int oldh, int oldv);
}
