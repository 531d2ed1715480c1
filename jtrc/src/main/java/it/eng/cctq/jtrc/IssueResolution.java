/*
 * Lists the outcomes that can be recorded on an Issue through resolve.
 */
package it.eng.cctq.jtrc;

public enum IssueResolution {

	UNRESOLVED,
	FIXED,
	DUPLICATE,
	WONTFIX,
	WORKSFORME;

}
