package net.torsadex.app.business.reports.base.activities;

/**
 * Types of menu display
 *
 */
public enum MenuDisplayType {
	/**
	 * Only ONE_REPORT makes setMenuState show the optional menu row.
	 */
	NO_REPORTS,
	ONE_REPORT,
	MANY_REPORTS
}
