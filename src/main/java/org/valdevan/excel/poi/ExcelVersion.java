/*
 * Enum of two spreadsheet formats; each constant overrides getName to return its year label, xls
 * giving 2003 and xlsx giving 2007.
 */
package org.valdevan.excel.poi;

/***********************************
 * 标识导出excel的版本，2003和2007
 ***********************************/
public enum ExcelVersion {
	xls {
		@Override
		public String getName() {
			return "2003";
		}
	},
	xlsx {
		@Override
		public String getName() {
			return "2007";
		}
	};
	
	public abstract String getName();
}
