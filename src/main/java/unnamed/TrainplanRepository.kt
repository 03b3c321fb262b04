/*
 * Wraps calls on ApiServiceProvider.getService2() in suspend functions covering heart-rate sensor
 * binding, training plans, venue statistics, physical tests, photos, sessions and courses. Every
 * method except getLogOut switches to Dispatchers.IO and then hands a lambda to the inherited
 * callWithContext. Two shapes appear. One lambda returns the service result as it is. The other
 * passes the raw response through handleResponse and also gives callWithContext a failure message.
 * The class keeps no state between calls: each request body is built from the method's own
 * parameters, and only bind also reads the current venue from APP.app.
 */
package unnamed

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.AddStartClassPhotoBody
import cn.pelvolor.takewithone.data.AddTrainPlanBody
import cn.pelvolor.takewithone.data.BeginSessionBody
import cn.pelvolor.takewithone.data.BindingDevice
import cn.pelvolor.takewithone.data.CloseClassBody
import cn.pelvolor.takewithone.data.CoursesBody
import cn.pelvolor.takewithone.data.CreateCoursesBody
import cn.pelvolor.takewithone.data.DeleteTrainPlanBody
import cn.pelvolor.takewithone.data.EditTrainPlanBody
import cn.pelvolor.takewithone.data.EndSessionBody
import cn.pelvolor.takewithone.data.GetVenueBody
import cn.pelvolor.takewithone.data.GetVenueStatisticsBody
import cn.pelvolor.takewithone.data.GetVenueStatisticsListBody
import cn.pelvolor.takewithone.data.JoinInBody
import cn.pelvolor.takewithone.data.OffCoursesBody
import cn.pelvolor.takewithone.data.TrainPlanListSortBody
import cn.pelvolor.takewithone.data.delPhysicalTestCorrelationDataBody
import cn.pelvolor.takewithone.data.getCustomerBody
import cn.pelvolor.takewithone.data.getPhotoLibraryByTimeBody
import cn.pelvolor.takewithone.data.getPhysicalTestDataBody
import cn.pelvolor.takewithone.data.getPhysicalTestDatasBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * callWithContext and handleResponse both come from BaseRepository. The class declares no fields
 * of its own.
 */
class TrainplanRepository : BaseRepository() {

    /**
     * 取消绑定
     */
    suspend fun unbind(
        serialNumber: String,
    ) = withContext(Dispatchers.IO) {
        // Unlike bind, this uses the plain form. It gets no handleResponse step and no custom
        // failure message.
        return@withContext callWithContext {
            // The serial number goes to unbindHrSensor as a bare String, not wrapped in a body
            // object.
            ApiServiceProvider.getService2().unbindHrSensor(serialNumber)
        }
    }

    /**
     * 绑定
     */
    suspend fun bind(
        deviceId: String,
        bindCode: String,
    ) = withContext(Dispatchers.IO) {
        // Two call shapes are used. This one passes the raw response through handleResponse and
        // supplies a user-facing failure message. The plain-lambda form just returns the service
        // result as-is.
        return@withContext callWithContext({
            // The current venue, the device and its bind code, in bindDevice's order.
            val response = ApiServiceProvider.getService2().bindHrSensor(BindingDevice(APP.app.venue?.id?.toString(), deviceId, bindCode))
            // If APP.app.venue or its id is null, the request above carries a null venue id.
            // handleResponse then gets the raw reply, and its result becomes the result of bind.
            return@callWithContext handleResponse(response)
        }, "绑定失败!")
    }

    /**
     * The sort body is forwarded unchanged, so the order it encodes comes entirely from the
     * caller.
     */
    suspend fun listSort(
        trainplanListSortBody: TrainPlanListSortBody

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({

            val response = ApiServiceProvider.getService2().sortTrainPlanList(trainplanListSortBody)
            return@callWithContext handleResponse(response)
        }, "排序失败!")
    }


/**
 * 统计列表
 */
suspend fun getVenueStatisticsList(
    venueId:Int

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({

            // The Int venue id is wrapped in GetVenueStatisticsListBody and sent to
            // getVenueStatisticsList.
            val response = ApiServiceProvider.getService2().getVenueStatisticsList(GetVenueStatisticsListBody(venueId))
            return@callWithContext handleResponse(response)
        }, "请求失败！")
    }


    /**
     * 场馆统计信息
     */
    suspend fun getVenueStatistics(
        venueId:Int

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({

            val response = ApiServiceProvider.getService2().getVenueStatistics(GetVenueStatisticsBody(venueId))
            return@callWithContext handleResponse(response)
        }, "请求失败!")
    }

    /**
     * Unlike getVenueStatistics, this calls getVenueStat with a GetVenueBody. Both take the venue
     * as an Int.
     */
    suspend fun getVenueStat(
        venueId:Int

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            val response = ApiServiceProvider.getService2().getVenueStat(GetVenueBody(venueId))
            return@callWithContext handleResponse(response)
        }, "请求失败!")
    }

    /**
     * Here the venue id is a String, passed bare to isVenueOld, while the statistics methods above
     * wrap an Int in a body.
     */
    suspend fun getVenueIsOld(
        venueId:String

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            val response = ApiServiceProvider.getService2().isVenueOld(venueId)
            return@callWithContext handleResponse(response)
        }, "请求失败!")
    }

    /**
     * 场馆是否支持第三方心率带
     */
    suspend fun getSupportThirdHrsensor() = withContext(Dispatchers.IO) {
        // This takes no parameters and uses the plain form, so the raw service result is returned
        // with no handleResponse step.
        return@withContext callWithContext {
            ApiServiceProvider.getService2().getSupportThirdHrsensor()
        }
    }


    /**
     * The six values go to getTrainPlanList positionally, in the declared order. Here pageSize and
     * pageIx are Strings, while getPhysicalTestDataSummary takes its paging values as Int.
     */
    suspend fun getTrainPlan(
        userId: String,
        venueId: String,
        pageSize: String,
        pageIx: String,
        isIndex: Boolean,
        coachId: String

    ) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext({

                val response =
                    ApiServiceProvider.getService2()
                        .getTrainPlanList(userId, venueId, pageSize, pageIx, isIndex, coachId)
                return@callWithContext handleResponse(response)
            }, "请求失败!")
        }

    /**
     * planId, userId and coachId are all Strings, forwarded to getTrainPlanInfo in that order.
     */
    suspend fun getTrainPlanDetail(
        planId: String,
        userId: String,
        coachId: String
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            val response =
                ApiServiceProvider.getService2().getTrainPlanInfo(planId, userId, coachId)
            return@callWithContext handleResponse(response)
        }, "请求失败!")
    }


    suspend fun getPhysicalTestData(
        venueId: Int,
        userId: Int,
        startTime: String,
        endTime:String
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            // This calls the service's getPhysicalTestDatas with a time-range body.
            // getPhysicalTestDataSummary below calls getPhysicalTestData with a paging body.
            val response = ApiServiceProvider.getService2()
                .getPhysicalTestDatas(getPhysicalTestDatasBody(venueId, userId, startTime, endTime))
            return@callWithContext handleResponse(response)
        }, "请求失败!")
    }


    /**
     * The third and fourth parameters are the Int page and pageSize here but the String startTime
     * and endTime in getPhysicalTestData. The two signatures are not interchangeable.
     */
    suspend fun getPhysicalTestDataSummary(    venueId: Int,
                                        userId: Int,
                                        page: Int,
                                        pageSize: Int) =
        withContext(Dispatchers.IO) {
            // This is the plain form: the reply is not passed through handleResponse and no
            // failure message is given.
            return@withContext callWithContext{
                ApiServiceProvider.getService2()
                    .getPhysicalTestData(getPhysicalTestDataBody(venueId, userId, page, pageSize))
            }
        }

    /**
     * The request goes to the service's getPhotoLibraryByTime. The dates are Strings and the
     * paging values are Ints, all forwarded unchanged.
     */
    suspend fun getCourseStatistics(
        venueId: Int,
        customerId:Int,
        startDate:String,
        endDate:String,
        page: Int,
        size: Int
    ) = withContext(Dispatchers.IO) {
        // The body takes venue, customer, start date, end date, page and size in this order.
        return@withContext callWithContext{
            ApiServiceProvider.getService2()
                .getPhotoLibraryByTime(getPhotoLibraryByTimeBody(venueId, customerId, startDate, endDate, page, size))
        }
    }


    suspend fun getData(venueId: String,
                        trainingSessionId:String) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext {
                // venueId and trainingSessionId are both Strings, passed straight to
                // getPhotoLibrary without a body object.
                ApiServiceProvider.getService2().getPhotoLibrary(
                    venueId,
                    trainingSessionId
                )
            }
        }


    /**
     * joinOut and joinIn build the same JoinInBody from the same three values. joinOut checks the
     * reply through handleResponse with 请求失败！, while joinIn returns the raw reply.
     */
    suspend fun joinOut(
        roomId: String,
        sessionId: Int,
        customerId: Int
    ) =
        withContext(Dispatchers.IO) {
            // The service method called here is joinOut, whose reply is a getActiveBean.
            return@withContext callWithContext({
                val response = ApiServiceProvider.getService2().joinOut(JoinInBody(roomId, sessionId, customerId))
                return@callWithContext handleResponse(response)
            }, "请求失败！")
        }

    suspend fun joinIn(
        roomId: String,
        sessionId: Int,
        customerId: Int
    ) = withContext(Dispatchers.IO) {
        // The service method called here is joinIn, whose reply is a GetSessionId.
        return@withContext callWithContext {
            ApiServiceProvider.getService2().joinIn(JoinInBody(roomId, sessionId, customerId))
        }
    }

    suspend fun getCustomer(
        id: Int,
        venueId: Int
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            // Named arguments fill the body, so this method's parameter order (id first) does not
            // have to match getCustomerBody's constructor order.
            ApiServiceProvider.getService2().getCustomer(getCustomerBody(venue_id = venueId, id = id))
        }
    }

    suspend fun getCoursesList(
        venueId: Int,
        customerId: Int
    ) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext {
                // The venue and customer ids are wrapped in CoursesBody in that order. The result
                // comes back unchecked, with no failure message.
                ApiServiceProvider.getService2().getCoursesList(CoursesBody(venueId, customerId))
            }
        }

    /**
     * The close-class body is forwarded as given. A failed reply is handled through handleResponse
     * with the message 下课失败!.
     */
    suspend fun endClass(
        endClassBody: CloseClassBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().endClass(endClassBody)
                return@callWithContext handleResponse(response)
            },
            "下课失败!"
        )
    }


    /**
     * The failure message 添加失败! is the same string addTrainPlan passes.
     */
    suspend fun editTrainPlan(
        editTrainPlanBody: EditTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().editTrainPlan(editTrainPlanBody)
                return@callWithContext handleResponse(response)
            },
            "添加失败!"
        )
    }

    /**
     * The delete body is forwarded unchanged, and 删除失败! is the failure message.
     */
    suspend fun deletePlan(
        deleteTrainPlanBody: DeleteTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().deleteTrainPlan(deleteTrainPlanBody)
                return@callWithContext handleResponse(response)
            },
            "删除失败!"
        )
    }

    suspend fun delPhysicalTestCorrelationData(
        id: Int
    ) = withContext(Dispatchers.IO) {
        // No failure message is passed, so this is the plain form. The result is also not passed
        // through handleResponse.
        return@withContext callWithContext(
            {
                // Only the id is wrapped. The trailing comma after the lambda still leaves a call
                // with one argument.
                ApiServiceProvider.getService2().delPhysicalTestCorrelationData(delPhysicalTestCorrelationDataBody(id))
            },
        )
    }

    /**
     * copyPlan sends a DeleteTrainPlanBody, the same body type deletePlan uses, but to the
     * service's copyPlan. Its failure message is 复制失败!.
     */
    suspend fun copyPlan(
        deleteTrainPlanBody: DeleteTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().copyPlan(deleteTrainPlanBody)
                return@callWithContext handleResponse(response)
            },
            "复制失败!"
        )
    }

    /**
     * Like bind, this sends a BindingDevice to bindHrSensor. Here the venue id comes from the
     * caller instead of APP.app, and the plain form is used, so there is no handleResponse step
     * and no message.
     */
    suspend fun bindDevice(venueId: String, deviceId: String, bindCode: String) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext {
                ApiServiceProvider.getService2().bindHrSensor(BindingDevice(
                    venueId,
                    deviceId,
                    bindCode
                ))
            }
        }

    /**
     * The add body is forwarded unchanged and checked through handleResponse.
     */
    suspend fun addTrainPlan(
        addTrainPlanBody: AddTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().addTrainPlan(addTrainPlanBody)
                return@callWithContext handleResponse(response)
            },
            "添加失败!"
        )
    }

    /**
     * The photo body goes to addPlanPhoto, and 上传失败! is the failure message.
     */
    suspend fun addPlanPhoto(
        addStartClassPhotoBody: AddStartClassPhotoBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().addPlanPhoto(addStartClassPhotoBody)
                return@callWithContext handleResponse(response)
            },
            "上传失败!"
        )
    }

    /**
     * All fourteen values are passed positionally in the declared order, so any reordering here
     * must match the service's updateUserInfo. fitnessGoal is the only nullable parameter, and
     * picUrl is an ArrayList<String>.
     */
    suspend fun updateUserInfo(
        venueId: Int,
        sex: Int,
        name: String,
        avatarUrl: String,
        birthday: String,
        height: String,
        weight: String,
        fitnessGoal: String?,
        favoriteSport: String,
        selfIntro: String,
        sportRecord: String,
        trainingIntensity: String,
        medicalHistory: String,
        picUrl: ArrayList<String>
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {

            ApiServiceProvider.getService2().updateUserInfo(
                venueId,
                sex,
                name,
                avatarUrl,
                birthday,
                height,
                weight,
                fitnessGoal,
                favoriteSport,
                selfIntro,
                sportRecord,
                trainingIntensity,
                medicalHistory,
                picUrl
            )
        }
    }

    /**
     * The course id is wrapped in OffCoursesBody. The raw reply comes back with no handleResponse
     * step.
     */
    suspend fun OffCourses(courseId: String) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            ApiServiceProvider.getService2().offCourses(OffCoursesBody(courseId))
        }
    }

    /**
     * Room and session are wrapped in EndSessionBody in that order, and the raw reply is returned.
     */
    suspend fun endSession(roomId: String, sessionId: Int) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            ApiServiceProvider.getService2().endSession(EndSessionBody(roomId, sessionId))
        }
    }

    /**
     * This reuses OffCoursesBody but calls detailCourses, checks the reply through handleResponse,
     * and passes 查询信息失败 as the message.
     */
    suspend fun DetailCourses(courseId: String) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().detailCourses(OffCoursesBody(courseId))
                return@callWithContext handleResponse(response)
            },
            "查询信息失败"
        )
    }

    /**
     * customerIds is forwarded as a List<Int> together with venueId and kindNo.
     */
    suspend fun openRoom(venueId: Int, kindNo: String, customerIds: List<Int>) =
        withContext(Dispatchers.IO) {
            // This builds the same CreateCoursesBody and calls the same createCourses as
            // CreateCourses below, using return@withContext instead of leaving callWithContext as
            // the lambda's last expression; Kotlin returns both the same way.
            return@withContext callWithContext {
                ApiServiceProvider.getService2().createCourses(CreateCoursesBody(venueId, kindNo, customerIds))
            }
        }

    /**
     * customerIds holds the customer ids started in this session. venueId is an Int here, while
     * roomId is a String.
     */
    suspend fun beginSession(
        venueId: Int,
        roomId: String,
        kindNo: String,
        customerIds: List<Int>
    ) = withContext(Dispatchers.IO) {
        // The body takes venue, room, kind and customers in that order. BeginSession below sends
        // the identical request.
        return@withContext callWithContext {
            ApiServiceProvider.getService2().beginSession(BeginSessionBody(venueId, roomId, kindNo, customerIds))
        }
    }

    // From the other TrainplanRepository copy

    /**
     * Runs the request on the IO dispatcher so the network call never blocks the caller's thread;
     * the body bundles venueId, roomId, kindNo and customerIds.
     */
    suspend fun BeginSession(venueId: Int, roomId: String, kindNo: String, customerIds: List<Int>) = withContext(Dispatchers.IO) {
        callWithContext {
            ApiServiceProvider.getService2().beginSession(BeginSessionBody(venueId, roomId, kindNo, customerIds))
        }
    }

    /**
     * Returns the raw cancellation (注销) result, with no handleResponse check and no failure
     * message.
     */
    suspend fun getLogOut(phone: String, code: String) = callWithContext {
        // This method does not switch to Dispatchers.IO itself, so it runs on whatever dispatcher
        // the caller or callWithContext uses. phone and code go to cancellation as bare Strings.
        ApiServiceProvider.getService2().cancellation(phone, code)
    }

    /**
     * Same pattern as BeginSession but without a roomId; customerIds are passed through unchanged.
     */
    suspend fun CreateCourses(venueId: Int, kindNo: String, customerIds: List<Int>) = withContext(Dispatchers.IO) {
        // The result of callWithContext is the lambda's last expression, so it is returned without
        // an explicit label.
        callWithContext {
            ApiServiceProvider.getService2().createCourses(CreateCoursesBody(venueId, kindNo, customerIds))
        }
    }
}
