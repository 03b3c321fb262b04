/*
 * Wraps the remote service returned by ApiServiceProvider.getService2() in suspend calls for
 * member profiles, heart-rate sensors, photos, test records, contrasts, pay orders and the app
 * version. Most methods move to Dispatchers.IO with withContext and run the request inside
 * BaseRepository's callWithContext. Reads and writes that need a checked reply also pass the
 * service response through handleResponse, with a Chinese failure message for callWithContext.
 * Sensor unbinding, rebinding, adding and removal, registration and deleteRecord hand the raw
 * service call to callWithContext with no message, and uploadFile and bindHrSensor use neither
 * helper. The class declares no fields, so its calls need no particular order.
 */
package unnamed

import cn.pelvolor.takewithone.data.AddAllRecordBody
import cn.pelvolor.takewithone.data.AddContrastBody
import cn.pelvolor.takewithone.data.AddHrSensorBody
import cn.pelvolor.takewithone.data.AddPhotoBody
import cn.pelvolor.takewithone.data.AddPhotoImageBody
import cn.pelvolor.takewithone.data.CompareRecord
import cn.pelvolor.takewithone.data.DayInfo
import cn.pelvolor.takewithone.data.GetMyDetailsBody
import cn.pelvolor.takewithone.data.PayAndroidBody
import cn.pelvolor.takewithone.data.RebindCustomerBody
import cn.pelvolor.takewithone.data.SetCustomerBody
import cn.pelvolor.takewithone.data.SetHrSensorBody
import cn.pelvolor.takewithone.data.SignupRBBody
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every call in this class switches to Dispatchers.IO itself, so callers may invoke these
 * from the main thread. Each call goes through ApiServiceProvider.getService2().
 */
class MineRepository : BaseRepository() {
    /**
     * Sends the id and toSaveDb form parts with the multipart file part to uploadCustomerIcon and
     * returns the service response unchanged; nothing here catches, so an exception from the call
     * reaches the caller through withContext.
     */
    suspend fun uploadFile(
        id: RequestBody,
        toSaveDb: RequestBody,
        part: MultipartBody.Part
    ): TakeWithOneResponse<String> {
        return withContext(Dispatchers.IO) {
                ApiServiceProvider.getService2().uploadCustomerIcon(id,toSaveDb,part)
        }
    }

    /**
     * Rebinding fills all three RebindCustomerBody fields, but this sends only the sensor id, and
     * the result of callWithContext comes back without a handleResponse step.
     */
    suspend fun unbindCustomer(hrSensorId: String): TakeWithOneResponse<Int> {
        return withContext(Dispatchers.IO) {
           callWithContext {
                // Only the sensor id is meaningful for unbinding. The other two
                // RebindCustomerBody fields are sent as empty strings.
                ApiServiceProvider.getService2().unbindCustomer(RebindCustomerBody(hrSensorId,"",""))
            }
        }
    }


    /**
     * Like uploadFile, this skips callWithContext. It sets the sensor's id, venue, serial number and
     * in-venue number (SetHrSensorBody); the return type is whatever the service's setHrSensor
     * returns.
     */
    suspend fun bindHrSensor(id: Int, venueId: String, sn: String, inVenueNo: String) = withContext(
        Dispatchers.IO) {
            ApiServiceProvider.getService2().setHrSensor(SetHrSensorBody(id,venueId,sn,inVenueNo))
    }

    /**
     * Here age is an Int; register takes no age (its Float parameter is the weight).
     */
    suspend fun setCustomer(
        customerId: String,
        name: String?,
        mobile: String?,
        gender: Int,
        birthday: String?,
        height: Int,
        weight: Float,
        age: Int,
        tag: Int,
    ) = withContext(Dispatchers.IO) {
        // SetCustomerBody is built by position (id, phone_no, name, sex, birthday, height, weight,
        // static_hr, max_hr); the response goes through handleResponse, with "更新失败" on failure.
        callWithContext({
            handleResponse(ApiServiceProvider.getService2().setCustomer(
                SetCustomerBody(
                    customerId,
                    name,
                    mobile,
                    gender,
                    birthday,
                    height,
                    weight,
                    age,
                    tag
                )
            ))
        }, errorMessage = "更新失败")
    }

    /**
     * The id goes to removeHrSensor by name, and the result of callWithContext is returned with no
     * handleResponse step and no failure message.
     */
    suspend fun removeHrSensor(id: Int) = withContext(Dispatchers.IO) {
        callWithContext {
            ApiServiceProvider.getService2().removeHrSensor(id=id)
        }
    }

    /**
     * Hands the venue's heart-rate sensor hrSensorId to the member customerId.
     */
    suspend fun rebindCustomer(hrSensorId: String, venueId: String, customerId: String) = withContext( Dispatchers.IO) {
        // RebindCustomerBody is built by position, so the arguments must stay in sensor, venue,
        // customer order.
        callWithContext {
            ApiServiceProvider.getService2().rebindCustomer(RebindCustomerBody(hrSensorId, venueId, customerId))
        }
    }

    /**
     * The goods id and pay method go positionally into PayAndroidBody for prePayAndroid; on
     * failure callWithContext gets "下单失败" (order failed).
     */
    suspend fun createPayOrder(goodsId: String, payMethod: String) = withContext(
        Dispatchers.IO) {
        callWithContext({
            handleResponse(ApiServiceProvider.getService2().prePayAndroid(PayAndroidBody(goodsId,payMethod)))
        }, errorMessage = "下单失败")
    }

    /**
     * Takes no arguments; the getAndroidAppVersion reply goes through handleResponse, and "更新失败"
     * is the failure message, the same one setCustomer uses.
     */
    suspend fun getVersion() =
        withContext(Dispatchers.IO) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getAndroidAppVersion()
                handleResponse(response)
            },errorMessage = "更新失败")
        }
    /**
     * This and getVenueHrsensors pass venueId by name and share the "添加失败" message, while the read
     * calls after them use "查询失败".
     */
    suspend fun getVenueQRcode(venueId: String) = withContext(Dispatchers.IO) {
        callWithContext({
            val response = ApiServiceProvider.getService2().getVenueQrCode(venueId = venueId)
            handleResponse(response)
        },errorMessage = "添加失败")
    }

    suspend fun getVenueHrsensors(venueId: String) = withContext(Dispatchers.IO) {
        callWithContext({
            val response = ApiServiceProvider.getService2().getVenueHrsensorsByVenueId(venueId = venueId)
            handleResponse(response)
        },errorMessage = "添加失败")
    }

    /**
     * This only reads the member's statistics in the venue; nothing is stored.
     */
    suspend fun getUserStatis( venueId: String,userId: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                handleResponse(ApiServiceProvider.getService2().getUserStatis(venueId = venueId, userId = userId))
            }, errorMessage = "查询失败")
        }
    suspend fun getPhotos(venueId: String, userId: String, coachId:String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                handleResponse(ApiServiceProvider.getService2().getUserPhotoList(venueId = venueId, userId = userId, coachId = coachId))
            }, errorMessage = "查询失败")
        }
    /**
     * The token argument is sent as the service's id parameter, as in getPhotoContrast.
     */
    suspend fun getSummaryReport(token: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getSummaryReport(id = token)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }
    suspend fun getRecordHistory(venueId: String, userId: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                handleResponse(ApiServiceProvider.getService2().getRecordList(venueId = venueId, userId = userId))
            }, errorMessage = "查询失败")
        }
    suspend fun getPhotoContrast( token: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getPhotoContrast(id = token)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    /**
     * GetMyDetailsBody is built with named fields, so the userId, venueId order of this method's
     * parameters cannot swap them in the body.
     */
    suspend fun getUserInfo(userId: String, venueId: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                handleResponse(ApiServiceProvider.getService2().getMyDetails(GetMyDetailsBody(user_id = userId, venue_id = venueId)))
            }, errorMessage = "查询失败")
        }

    /** The member's latest physical test in the venue: the venue first, then the member. */
    suspend fun getLatestRecord(venueId: String, userId: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                handleResponse(ApiServiceProvider.getService2().getLatestRecord(userId = userId, venueId = venueId))
            }, errorMessage = "查询失败")
        }

    /**
     * Takes no arguments; the getAndroidGoodsList reply goes through handleResponse.
     */
    suspend fun getGoodsList() =
        withContext(Dispatchers.IO) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getAndroidGoodsList()
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    /**
     * The preview of one member's records between two dates: venue, member, coach, start and end
     * go to the contrast preview in this order.
     */
    suspend fun getContrastPreview(
        venueId: String,
        userId: String,
        coachId: String,
        startDt: String,
        endDt: String
    ) = withContext(Dispatchers.IO) {
        callWithContext({
            handleResponse(ApiServiceProvider.getService2().getContrastPreview(
                venueId = venueId, userId = userId,
                coachId = coachId, startDt = startDt, endDt = endDt
            ))
        }, errorMessage = "查询失败")
    }

    /**
     * coachId is a String, as in getPhotos, so a numeric id must be converted by the caller.
     */
    suspend fun getCompareRecords(venueId: String, userId: String, coachId: String) =
        withContext(Dispatchers.IO) {
            // Issues the same getContrastList service request as the getContrastList method near
            // the end of the class, but with named arguments and inside
            // withContext(Dispatchers.IO).
            callWithContext({
                handleResponse(ApiServiceProvider.getService2().getContrastList(venueId = venueId, userId = userId, coachId = coachId))
            }, errorMessage = "查询失败")
        }

    suspend fun getDayInfoMap(venueId: String, userId: String, yearMonth: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                // Issues the same getVenueCalendar request as getCalendar below, with named
                // arguments and inside withContext(Dispatchers.IO).
                handleResponse(ApiServiceProvider.getService2().getVenueCalendar(venueId = venueId, userId = userId, yearMonth = yearMonth))
            }, errorMessage = "查询失败")
        }

    suspend fun getShareUrl(date: String, token: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                // Both date and token go to getShareUrl by name, and the reply goes through
                // handleResponse.
                val response = ApiServiceProvider.getService2().getShareUrl(date = date, token = token)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    /**
     * SignupRBBody is built positionally, so this parameter order must match its constructor:
     * phone_no, name, sex, birthday, height, weight.
     */
    suspend fun register(
        phoneNo: String,
        name: String,
        gender: Int,
        birthday: String,
        height: Int,
        weight: Float
    ) = withContext(Dispatchers.IO) {
        // The result of callWithContext is returned without handleResponse and without a failure
        // message.
        callWithContext{
            ApiServiceProvider.getService2().checkSignupRB(SignupRBBody(phoneNo,name,gender,birthday,height,weight))
        }
    }
    suspend fun checkOrder(tradeNo: String, payMethod: String, thWxUnionid: String) =
        withContext(Dispatchers.IO) {
            callWithContext({
                val response = ApiServiceProvider.getService2().checkOrder(userId = payMethod, outTradeNo = tradeNo, goodsId = thWxUnionid)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    /**
     * coachId and venueId are sent alongside the image list, not inside each
     * AddPhotoImageBody.
     */
    suspend fun addPhotoImages(
        userId: String,
        coachId: String,
        venueId: String,
        images: Array<AddPhotoImageBody>
    ) = withContext(Dispatchers.IO){
         // Sends the same AddPhotoBody to the addPhoto service as the addPhoto method below; only
         // the failure message differs, "上传失败" (upload failed) here.
         callWithContext({
             val response = ApiServiceProvider.getService2().addPhoto(AddPhotoBody(userId, coachId, venueId, images))
             handleResponse(response)
         },errorMessage = "上传失败")
    }

    suspend fun deleteRecord(userId: String, first: String, second: String) = withContext(Dispatchers.IO) {
        callWithContext {
            // The two ids are joined into one imageId with a comma and no spaces, so first "12"
            // and second "34" are sent as "12,34"; deleteImage sends a single imageId as given.
            ApiServiceProvider.getService2().deletePhysicalImage(userId = userId, imageId = "$first,$second")
        }
    }

    /**
     * The caller builds the whole AddContrastBody; this method only forwards it and runs
     * handleResponse on the reply.
     */
    suspend fun addContrast(body: AddContrastBody) = withContext(Dispatchers.IO) {
        callWithContext({
            val response = ApiServiceProvider.getService2().addContrast(body)
            handleResponse(response)
        }, errorMessage = "查询失败")
    }

    /**
     * The caller builds the whole AddAllRecordBody; this method only forwards it and runs
     * handleResponse on the reply.
     */
    suspend fun addAllRecord(body: AddAllRecordBody) = withContext(Dispatchers.IO) {
        callWithContext({
            val response = ApiServiceProvider.getService2().addAllRecord(body)
            handleResponse(response)
        }, errorMessage = "查询失败")
    }

    // From the other MineRepository copies

    suspend fun addHrSensor(
        userid: Int,
        hr_sensor_name: String,
        hr_sensor_type: String,
        hr_sensor_id: String
    ) = withContext(Dispatchers.IO) {
        // AddHrSensorBody is built by position from the sensor name, type and id, in that order.
        callWithContext {
            ApiServiceProvider.getService2().addHrSensor(AddHrSensorBody(hr_sensor_name, hr_sensor_type, hr_sensor_id))
        }
    }


    suspend fun addPhoto(
        userId: String,
        coachId: String,
        venueId: String,
        images: Array<AddPhotoImageBody>
    ) = withContext(Dispatchers.IO) {
        // "查询失败" is the error message handed to callWithContext if the call fails.
        callWithContext(
            {
                handleResponse(ApiServiceProvider.getService2().addPhoto(AddPhotoBody(userId, coachId, venueId, images)))
            }, "查询失败"
        )
    }

    /**
     * This method and the two after it call callWithContext without a withContext(Dispatchers.IO)
     * wrapper of their own. Their service arguments are positional, so here they must stay in
     * venue, user, coach order.
     */
    suspend fun getContrastList(venueId: String, userId: String, coachId: String): Result<List<CompareRecord>> {
        return callWithContext({
            val response: TakeWithOneResponse<List<CompareRecord>> =
                ApiServiceProvider.getService2().getContrastList(venueId, userId, coachId)
            handleResponse(response)
        }, "查询失败")
    }

    /**
     * userId and yearMonth are passed through unchanged, so their format is whatever
     * getVenueCalendar accepts.
     */
    suspend fun getCalendar(venueId: String, userId: String, yearMonth: String): Result<Map<String, DayInfo>> {
        return callWithContext({
            // The arguments go to getVenueCalendar by position, so they must follow its venue,
            // user, year-month order.
            val response: TakeWithOneResponse<Map<String, DayInfo>> = ApiServiceProvider.getService2().getVenueCalendar(venueId, userId, yearMonth)
            handleResponse(response)
        }, "查询失败")
    }

    suspend fun deleteImage(userId: String, imageId: String): Result<String> {
        return callWithContext({
            // userId and imageId go to deletePhysicalImage by position, and handleResponse yields
            // the String that the declared Result<String> carries.
            val response: TakeWithOneResponse<String> = ApiServiceProvider.getService2().deletePhysicalImage(userId, imageId)
            handleResponse(response)
        }, "查询失败")
    }
}
