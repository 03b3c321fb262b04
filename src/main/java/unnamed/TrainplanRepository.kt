package unnamed

import cn.pelvolor.takewithone.data.BeginSessionBody
import cn.pelvolor.takewithone.data.CreateCoursesBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrainplanRepository : BaseRepository() {
    /**
     * Runs the request on the IO dispatcher so the network call never blocks the caller's thread;
     * the body bundles id, name, code and items.
     */
    suspend fun BeginSession(id: Int, name: String, code: String, items: List<UsrPlanItem2>) = withContext(Dispatchers.IO) {
        callWithContext {
            ApiClient.service.beginSession(BeginSessionBody(id, name, code, items))
        }
    }

    /**
     * Same pattern as BeginSession but without a code; items are passed through unchanged.
     */
    suspend fun CreateCourses(id: Int, name: String, items: List<UsrPlanItem2>) = withContext(Dispatchers.IO) {
        callWithContext {
            ApiClient.service.createCourses(CreateCoursesBody(id, name, items))
        }
    }
}
