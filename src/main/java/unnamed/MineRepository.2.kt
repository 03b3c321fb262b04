package unnamed

import cn.pelvolor.takewithone.data.AddAllRecordBody
import cn.pelvolor.takewithone.data.AddContrastBody
import cn.pelvolor.takewithone.data.AddPhotoImageBody
import cn.pelvolor.takewithone.data.RebindCustomerBody
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.withContext

/**
 * Every call in this class switches to CoroutineDispatchers.io itself, so callers may invoke these
 * from the main thread. Each call goes through ApiServiceProvider.getService2().
 */
class MineRepository : BaseRepository() {
    suspend fun uploadFile(
        fileName: RequestBody,
        mimeType: RequestBody,
        part: MultipartForm.Part
    ): TakeWithOneResponse<String> {
        // This call is not wrapped in callWithContext, so whatever that wrapper adds does not
        // apply here. The service response, or any exception, reaches the caller unchanged.
        return withContext(CoroutineDispatchers.io) {
                ApiServiceProvider.getService2().uploadFile(fileName,mimeType,part)
        }
    }

    suspend fun unbindCustomer(customerId: String): TakeWithOneResponse<Int> {
        return withContext(CoroutineDispatchers.io) {
           callWithContext {
                // Only the customer id is meaningful for unbinding. The other two
                // RebindCustomerBody fields are sent as empty strings.
                ApiServiceProvider.getService2().unbindCustomer(RebindCustomerBody(customerId,"",""))
            }
        }
    }


    /**
     * Like uploadFile, this skips callWithContext. The return type is whatever the service's
     * bindHrSensor returns.
     */
    suspend fun bindHrSensor(id: Int, deviceCode: String, status: String, venue: String) = withContext(
        CoroutineDispatchers.io) {
            ApiServiceProvider.getService2().bindHrSensor(BindHrSensorBody(id,deviceCode,status,venue))
    }

    /**
     * Here age is an Int, while register takes age as a Float. Callers must convert for each
     * method.
     */
    suspend fun setCustomer(
        customerId: String,
        name: String,
        mobile: String,
        gender: Int,
        birthday: String,
        height: Int,
        weight: Float,
        age: Int,
        tag: Int,
    ) = withContext(CoroutineDispatchers.io) {
        // Without an explicit errorMessage, the wrapper's default applies. Methods that pass one
        // also run handleResponse on the raw response inside the wrapper.
        callWithContext {
            ApiServiceProvider.getService2().setCustomer(
                customerId = customerId,
                body = SetCustomerBody(
                    name = name,
                    mobile = mobile,
                    gender = gender,
                    birthday = birthday,
                    height = height,
                    weight = weight,
                    age = age,
                    tag = tag
                )
            )
        }
    }

    suspend fun removeHrSensor(id: Int) = withContext(CoroutineDispatchers.io) {
        callWithContext {
            ApiServiceProvider.getService2().removeHrSensor(id=id)
        }
    }

    /**
     * Named arguments keep tradeNo, payMethod and thWxUnionid matched to the right service
     * parameters even though checkOrder passes them in a different order.
     */
    suspend fun getPayStatus(tradeNo: String, payMethod: String, thWxUnionid: String) = withContext( CoroutineDispatchers.io) {
        callWithContext {
            ApiServiceProvider.getService2().getPayStatus(tradeNo=tradeNo,payMethod = payMethod, thWxUnionid = thWxUnionid)
        }
    }

    suspend fun createPayOrder(goodsId: String, payMethod: String) = withContext(
        CoroutineDispatchers.io) {
        callWithContext {
            ApiServiceProvider.getService2().createPayOrder(sendCreatePayOrderBean = SendCreatePayOrderBean(goodsId,payMethod))
        }
    }

    suspend fun getVersion() =
        withContext(CoroutineDispatchers.io) {
            // The lambda is passed as the first positional argument because errorMessage follows
            // it. Trailing-lambda syntax cannot be used with a later named argument.
            callWithContext({
                val response = ApiServiceProvider.getService2().getVersion()
                handleResponse(response)
            },errorMessage = "更新失败")
        }
    suspend fun getVenueQRcode(token: String) = withContext(CoroutineDispatchers.io) {
        callWithContext({
            val response = ApiServiceProvider.getService2().getVenueQrCode(token = token)
            handleResponse(response)
        },errorMessage = "添加失败")
    }

    suspend fun getVenueHrsensors(token: String) = withContext(CoroutineDispatchers.io) {
        callWithContext({
            val response = ApiServiceProvider.getService2().getVenueHrsensors(token = token)
            handleResponse(response)
        },errorMessage = "添加失败")
    }

    /**
     * This only requests a preview. Nothing is stored until saveContrastPreview is called with the
     * same token and merger.
     */
    suspend fun getContrastPreview( token: String,merger: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext {
                ApiServiceProvider.getService2().contrastPreview(token = token,merger=merger)
            }
        }
    suspend fun getPhotos(token: String, status: String, page:String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext {
                ApiServiceProvider.getService2().getPhotos(token=token, status = status, page = page)
            }
        }
    suspend fun getSummaryReport(token: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getSummaryReport(token = token)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }
    suspend fun getRecordHistory(token: String, category: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext {
                ApiServiceProvider.getService2().getRecordHistory(token = token, category = category)
            }
        }
    suspend fun getPhotoContrast( token: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getPhotoContrast(token = token)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    suspend fun getUserInfo(study: String, token: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext {
                ApiServiceProvider.getService2().getUserInfo(study = study, token = token)
            }
        }

    suspend fun updateStudentInfo(studentInfo: String, token: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext {
                ApiServiceProvider.getService2().updateStudentInfo(token = token, studentInfo = studentInfo)
            }
        }

    suspend fun getGoodsList() =
        withContext(CoroutineDispatchers.io) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getAndroidGoodsList()
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    /**
     * A single comparison is wrapped in a one-element array. createTime is sent as that entry's
     * id, not as a separate timestamp field.
     */
    suspend fun saveContrastPreview(
        token: String,
        merger: String,
        createTime: String,
        first: String,
        second: String
    ) = withContext(CoroutineDispatchers.io) {
        callWithContext {
            ApiServiceProvider.getService2().saveContrastPreview(
                token = token, merger = merger,
                album = SaveContrastPreviewBean(list = arrayOf(SaveContrastPreviewData(id = createTime, first = first, second = second)))
            )
        }
    }

    /**
     * page is a String, as in getPhotos, so a numeric page must be converted by the caller.
     */
    suspend fun getCompareRecords(token: String, category: String, page: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext {
                ApiServiceProvider.getService2().compareRecords(token = token, category = category, page = page)
            }
        }

    suspend fun getDayInfoMap(token: String, section: String, type: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext {
                ApiServiceProvider.getService2().getDayInfoMap(token = token, section = section, type = type)
            }
        }

    suspend fun getShareUrl(date: String, token: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext({
                val response = ApiServiceProvider.getService2().getShareUrl(date = date, token = token)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    /**
     * RegisterBody is built positionally, so this parameter order must match its constructor:
     * customerId, name, gender, birthday, height, age.
     */
    suspend fun register(
        customerId: String,
        name: String,
        gender: Int,
        birthday: String,
        height: Int,
        age: Float
    ) = withContext(CoroutineDispatchers.io) {
        callWithContext{
            ApiServiceProvider.getService2().register(body = RegisterBody(customerId,name,gender,birthday,height,age))
        }
    }
    /**
     * The arguments go by name, so their order here differs from the parameter list without
     * effect.
     */
    suspend fun checkOrder(tradeNo: String, payMethod: String, thWxUnionid: String) =
        withContext(CoroutineDispatchers.io) {
            callWithContext({
                val response = ApiServiceProvider.getService2().checkOrder(payMethod = payMethod, tradeNo = tradeNo, thWxUnionid = thWxUnionid)
                handleResponse(response)
            }, errorMessage = "查询失败")
        }

    /**
     * first and second are sent alongside the image list, not inside each AddPhotoImageBody.
     */
    suspend fun addPhotoImages(
        token: String,
        first: String,
        second: String,
        dataList: Array<AddPhotoImageBody>
    ) = withContext(CoroutineDispatchers.io){
         callWithContext({
             val response = ApiServiceProvider.getService2().addPhotoImages(token = token, first = first, second = second, dataList = dataList)
             handleResponse(response)
         },errorMessage = "上传失败")
    }

    /**
     * The two ids are joined into one comma-separated value. For example, first "12" and second
     * "34" send id "12,34". An id that itself contains a comma would be split ambiguously.
     */
    suspend fun deleteRecord(token: String, first: String, second: String) = withContext(CoroutineDispatchers.io) {
        callWithContext {
            ApiServiceProvider.getService2().deleteRecord(token = token, id = "$first,$second")
        }
    }

    /**
     * The caller builds the whole body, so its contents are passed through untouched.
     */
    suspend fun addContrast(body: AddContrastBody) = withContext(CoroutineDispatchers.io) {
        callWithContext({
            val response = ApiServiceProvider.getService2().addContrast(body)
            handleResponse(response)
        }, errorMessage = "查询失败")
    }

    /**
     * The error message is the same fixed text as the query methods, even though this call adds
     * records.
     */
    suspend fun addAllRecord(body: AddAllRecordBody) = withContext(CoroutineDispatchers.io) {
        callWithContext({
            val response = ApiServiceProvider.getService2().addAllRecord(body)
            handleResponse(response)
        }, errorMessage = "查询失败")
    }
}
