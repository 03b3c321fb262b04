/*
 * Wraps a GetDetailData under activities; callers must handle it being null.
 */
package cn.pelvolor.takewithone.data

data  class MyGetDetailData (
val activities:GetDetailData?
)
