/*
 * Wraps a single MyActivityData reference in the list field, which may be null, so callers must
 * handle its absence.
 */
package cn.pelvolor.takewithone.data

data class mActivity(val list: MyActivityData?)
