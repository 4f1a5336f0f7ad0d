/*
 * Lists the two screen versions, in declaration order, with no data.
 */
package print.io.piopublic;

/**
 * Which version of the SDK's screens a host app shows.
 */
public enum ScreenVersion {
	V_1,
	V_2
}
