/*
 * Repository for training records, venue counts and sessions. Every method moves to
 * Dispatchers.IO, gets the MarketingApi from ApiServiceProvider.getService2, builds a request body
 * or passes ids, and calls the service inside callWithContext. Most methods hand the response to
 * handleResponse and return a Result, with a failure message as callWithContext's second argument.
 * addSession and addPrivateSession return the service's response as it is. Several bodies are
 * built by position from string ids, so the argument order is the contract with each body class.
 */
package unnamed

import cn.pelvolor.takewithone.data.AddPrivateSessionBody
import cn.pelvolor.takewithone.data.AddSessionBody
import cn.pelvolor.takewithone.data.CustomerBenchSessionsBody
import cn.pelvolor.takewithone.data.CustomerMonthStatBean
import cn.pelvolor.takewithone.data.CustomerMonthStatBody
import cn.pelvolor.takewithone.data.GetCustomerStatBody
import cn.pelvolor.takewithone.data.QueryCustomerSessionBody
import cn.pelvolor.takewithone.data.RecordBean
import cn.pelvolor.takewithone.data.RecordItems
import cn.pelvolor.takewithone.data.SessionId
import cn.pelvolor.takewithone.data.StudentHeartRateBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.VenueCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The empty primary constructor lets RepositoryLocator create this class through its no-argument
 * constructor.
 */
class RecordRepository() : BaseRepository() {
    /**
     * Sends a filtered search. The body is built with named arguments, so its field order does not
     * matter here.
     */
    suspend fun queryCustomerSession(
        customerId: String,
        pageIx: Int,
        pageSize: Int,
        filter: String
    ): Result<RecordItems> = withContext(
        Dispatchers.IO
    ) {
        // Both the network call and the conversion to Result run inside callWithContext, and its
        // second argument is the failure message for this request.
        return@withContext callWithContext(
            {
                // The service is fetched on every call rather than kept in a field.
                val iService2 = ApiServiceProvider.getService2()
                // the first field keeps its default value
                val body = QueryCustomerSessionBody(
                    customer_id = customerId,
                    page_ix = pageIx,
                    page_size = pageSize,
                    filter = filter
                )
                // Same endpoint as the Int venueId overload; only the body's contents differ.
                val response = iService2.queryCustomerSession(
                    body
                )
                return@callWithContext handleResponse(response)
            },
            "获取失败"
        )
    }

    /**
     * This overload differs from the one above only in its last parameter, an Int venueId instead
     * of a String filter, so the argument type alone picks which request body is built.
     */
    suspend fun queryCustomerSession(
        customerId: String,
        pageIx: Int,
        pageSize: Int,
        venueId: Int
    ): Result<RecordItems> = withContext(
        Dispatchers.IO
    ) {
        return@withContext callWithContext(
            {
                // Arguments go in by position, so the venueId, sent as a string, fills the first
                // constructor field. Reordering the fields of QueryCustomerSessionBody would shift
                // every value without a compile error, because customerId and venueId are both
                // strings.
                val iService2 = ApiServiceProvider.getService2()
                // the last field keeps its default value
                val body = QueryCustomerSessionBody(
                    venueId.toString(),
                    customerId,
                    pageIx,
                    pageSize
                )
                // The result type is the same RecordItems as in the filter overload, so callers
                // handle both searches alike.
                val response = iService2.queryCustomerSession(
                    body
                )
                return@callWithContext handleResponse(response)
            },
            "获取失败"
        )
    }

    /**
     * The customer and venue ids are passed to the service separately, not wrapped in a body
     * object.
     */
    suspend fun getVenueCount(
        customerId: String,
        venueId: String
    ): Result<VenueCount> = withContext(
        Dispatchers.IO
    ) {
        return@withContext callWithContext(
            {
                val iService2: MarketingApi = ApiServiceProvider.getService2()
                // The service receives venueId before customerId, the reverse of this method's
                // parameter order.
                val response = iService2.getVenueCount(
                    venueId,
                    customerId
                )
                return@callWithContext handleResponse(response)
            },
            "查询失败"
        )
    }

    /**
     * Gets one customer's stats at a venue for a date through the getCustomerStat endpoint; the
     * date goes to the server as given, with no formatting here.
     */
    suspend fun getRecordInfo(
        venueId: String,
        customerId: String,
        date: String
    ): Result<RecordBean> = withContext(
        Dispatchers.IO
    ) {
        return@withContext callWithContext(
            {
                // Declared as MarketingApi, the type that getService2 provides.
                val iService2: MarketingApi = ApiServiceProvider.getService2()
                // The positional order venueId, customerId, date must match the GetCustomerStatBody
                // constructor. All three are strings, so a swap would still compile.
                val body: GetCustomerStatBody =
                    GetCustomerStatBody(venueId, customerId, date)
                val response: TakeWithOneResponse<RecordBean> =
                    iService2.getCustomerStat(body)
                return@callWithContext handleResponse(response)
            },
            "获取失败"
        )
    }

    /**
     * Lists the customer's bench sessions at a venue as heart-rate entries.
     */
    suspend fun getCustomerBenchSessions(
        venueId: String,
        customerId: String
    ): Result<List<StudentHeartRateBean>> = withContext(
        Dispatchers.IO
    ) {
        return@withContext callWithContext(
            {
                val iService2: MarketingApi = ApiServiceProvider.getService2()
                // Positional: venueId, then customerId. Both are strings, so swapping them would
                // still compile.
                val body: CustomerBenchSessionsBody =
                    CustomerBenchSessionsBody(venueId, customerId)
                val response: TakeWithOneResponse<List<StudentHeartRateBean>> =
                    iService2.getCustomerBenchSessions(body)
                return@callWithContext handleResponse(response)
            },
            "获取失败"
        )
    }

    /**
     * Unlike the Result-returning methods, this one hands back the raw TakeWithOneResponse through
     * callWithContext, so the caller has to read the outcome itself.
     */
    suspend fun addSession(body: AddSessionBody): TakeWithOneResponse<SessionId> =
        withContext(Dispatchers.IO) {
            // With no message argument, callWithContext gets only the lambda; the lambda's value,
            // the raw response, is what this method returns.
            callWithContext({
                val service = ApiServiceProvider.getService2()
                //接收返回值
                service.addSession(body)
            })
        }

    /**
     * Same shape as addSession, but it sends an AddPrivateSessionBody to the private-session
     * endpoint.
     */
    suspend fun addPrivateSession(body: AddPrivateSessionBody): TakeWithOneResponse<SessionId> =
        withContext(Dispatchers.IO) {
            // Built like addSession, so both return the new session's SessionId inside the
            // response, for the caller to check.
            callWithContext({
                val service = ApiServiceProvider.getService2()
                //接收返回值
                service.addPrivateSession(body)
            })
        }

    /**
     * The pageIx, pageSize and filter are passed as separate Ints in this order, matching the
     * CustomerMonthStatBody constructor.
     */
    suspend fun CustomerMonthStat(
        customerId: String,
        venueId: String,
        pageIx: Int,
        pageSize: Int,
        filter: Int
    ): Result<CustomerMonthStatBean> = withContext(
        Dispatchers.IO
    ) {
        // This call, like the others here, runs inside the IO dispatcher, so callers may invoke it
        // from the main thread.
        return@withContext callWithContext({
            val iService2: MarketingApi = ApiServiceProvider.getService2()
            // Here customerId comes before venueId, the opposite of GetCustomerStatBody and
            // CustomerBenchSessionsBody, so the order must follow each body class separately.
            val body = CustomerMonthStatBody(
                customerId,
                venueId,
                pageIx,
                pageSize,
                filter
            )
            // The month statistics arrive as one CustomerMonthStatBean, paged by the pageIx and
            // pageSize inside the body.
            val response: TakeWithOneResponse<CustomerMonthStatBean> =
                iService2.getCustomerMonthStat(body)
            return@callWithContext handleResponse(response)
        },
            "获取失败"
        )
    }
}
