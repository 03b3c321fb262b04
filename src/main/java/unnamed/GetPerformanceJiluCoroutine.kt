/*
 * Builds GetPerformanceJiluCallCoroutine from its four arguments and invokes it inside
 * callWithContext.
 */
package unnamed

suspend fun MarketingRepository.GetPerformanceJilu(value1:Int, text1:String, value2:Int, text2:String) = callWithContext {
    GetPerformanceJiluCallCoroutine(value1,text1,value2,text2)()
}
