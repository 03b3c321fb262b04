package unnamed

import cn.pelvolor.takewithone.data.AddStartClassPhotoBody
import cn.pelvolor.takewithone.data.AddTrainPlanBody
import cn.pelvolor.takewithone.data.CloseClassBody
import cn.pelvolor.takewithone.data.DeleteTrainPlanBody
import cn.pelvolor.takewithone.data.EditTrainPlanBody
import cn.pelvolor.takewithone.data.GetVenueBody
import cn.pelvolor.takewithone.data.GetVenueStatisticsBody
import cn.pelvolor.takewithone.data.GetVenueStatisticsListBody
import cn.pelvolor.takewithone.data.OffCoursesBody
import cn.pelvolor.takewithone.data.TrainPlanListSortBody
import cn.pelvolor.takewithone.data.delPhysicalTestCorrelationDataBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call moves onto Dispatchers.IO, so callers may invoke these from the main thread. Each
 * call is routed through callWithContext from BaseRepository, and the service comes from
 * ApiServiceProvider.getService2().
 */
class TrainplanRepository : BaseRepository() {

    /**
     * 取消绑定
     */
    suspend fun unbind(
        deviceId: String,
    ) = withContext(Dispatchers.IO) {
        // Unlike bind, this uses the plain form. It gets no parseResponse step and no custom
        // failure message.
        return@withContext callWithContext {
            ApiServiceProvider.getService2().unbindHrSensor(deviceId)
        }
    }

    /**
     * 绑定
     */
    suspend fun bind(
        deviceId: String,
        bindCode: String,
    ) = withContext(Dispatchers.IO) {
        // Two call shapes are used. This one passes the raw response through parseResponse and
        // supplies a user-facing failure message. The plain-lambda form just returns the service
        // result as-is.
        return@withContext callWithContext({
            val response = ApiServiceProvider.getService2().bindHrSensor(deviceId, bindCode)
            return@callWithContext parseResponse(response)
        }, "绑定失败!")
    }

    suspend fun listSort(
        trainplanListSortBody: TrainPlanListSortBody

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({

            val response = ApiServiceProvider.getService2().sortTrainPlanList(trainplanListSortBody)
            return@callWithContext parseResponse(response)
        }, "排序失败!")
    }


/**
 * 统计列表
 */
suspend fun getVenueStatisticsList(
    venueId:Int

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({

            val response = ApiServiceProvider.getService2().getVenueStatisticsList(GetVenueStatisticsListBody(venueId))
            return@callWithContext parseResponse(response)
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
            return@callWithContext parseResponse(response)
        }, "请求失败!")
    }

    suspend fun getVenueStat(
        venueId:Int

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            val response = ApiServiceProvider.getService2().getVenueStat(GetVenueBody(venueId))
            return@callWithContext parseResponse(response)
        }, "请求失败!")
    }

    /**
     * Here venueId is a String, while the neighbouring venue calls take an Int. Callers must
     * convert before calling.
     */
    suspend fun getVenueIsOld(
        venueId:String

    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            val response = ApiServiceProvider.getService2().isVenueOld(venueId)
            return@callWithContext parseResponse(response)
        }, "请求失败!")
    }

    /**
     * 场馆是否支持第三方心率带
     */
    suspend fun getSupportThirdHrsensor() = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            ApiServiceProvider.getService2().supportThirdHrsensor()
        }
    }


    suspend fun getTrainPlan(
        planId: String,
        startDate: String,
        endDate: String,
        planName: String,
        isTrainingPlan: Boolean,
        venueId: String

    ) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext({

                val response =
                    ApiServiceProvider.getService2()
                        .getTrainPlan(planId, startDate, endDate, planName, isTrainingPlan, venueId)
                return@callWithContext parseResponse(response)
            }, "请求失败!")
        }

    suspend fun getTrainPlanDetail(
        venueId: String,
        planId: String,
        planName: String
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            val response =
                ApiServiceProvider.getService2().getTrainPlanDetail(venueId, planId, planName)
            return@callWithContext parseResponse(response)
        }, "请求失败!")
    }


    suspend fun getPhysicalTestData(
        venueId: Int,
        page: Int,
        size: String,
        customerIdSearch:String
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext({
            val response = ApiServiceProvider.getService2()
                .getPhysicalTestData(venueId, page, size, customerIdSearch)
            return@callWithContext parseResponse(response)
        }, "请求失败!")
    }


    /**
     * The size parameter is an Int here but a String in getPhysicalTestData. The two signatures
     * are not interchangeable.
     */
    suspend fun getPhysicalTestDataSummary(    venueId: Int,
                                        page: Int,
                                        size: Int,
                                        customerId: Int) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext{
                ApiServiceProvider.getService2()
                    .getPhysicalTestDataSummary(venueId, page, size, customerId)
            }
        }

    suspend fun getCourseStatistics(
        venueId: Int,
        customerId:Int,
        startDate:String,
        endDate:String,
        page: Int,
        size: Int
    ) = withContext(Dispatchers.IO) {
        // The argument order differs from this method's parameter order. page and size go before
        // customerId, startDate and endDate. Keep this mapping when reordering either side.
        return@withContext callWithContext{
            ApiServiceProvider.getService2()
                .getCourseStatistics(venueId, page, size, customerId,startDate,endDate)
        }
    }


    suspend fun getData(venueId: String,
                        trainingSessionId:String) =
        withContext(Dispatchers.IO) {
            // The service method called here is getPhotoLibrary, despite the generic function
            // name.
            return@withContext callWithContext {
                ApiServiceProvider.getService2().getPhotoLibrary(
                    venueId,
                    trainingSessionId
                )
            }
        }


    suspend fun joinOut(
        id: String,
        page: Int,
        size: Int
    ) =
        withContext(Dispatchers.IO) {
            // The service method called here is getActive.
            return@withContext callWithContext({
                val response = ApiServiceProvider.getService2().getActive(id, page, size)
                return@callWithContext parseResponse(response)
            }, "请求失败！")
        }

    suspend fun joinIn(
        venueId: String,
        page: Int,
        size: Int
    ) = withContext(Dispatchers.IO) {
        // The service method called here is getSessionId.
        return@withContext callWithContext {
            ApiServiceProvider.getService2().getSessionId(venueId, page, size)
        }
    }

    suspend fun getCustomer(
        id: Int,
        venueId: Int
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            ApiServiceProvider.getService2().getCustomer(id, venueId)
        }
    }

    suspend fun getCoursesList(
        page: Int,
        size: Int
    ) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext {
                ApiServiceProvider.getService2().getCoursesList(page, size)
            }
        }

    suspend fun endClass(
        endClassBody: CloseClassBody
    ) = withContext(Dispatchers.IO) {
        // A failure shows the message "下课失败!".
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().endClass(endClassBody)
                return@callWithContext parseResponse(response)
            },
            "下课失败!"
        )
    }


    suspend fun editTrainPlan(
        editTrainPlanBody: EditTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        // This edit path reports failure with the same message as addTrainPlan, "添加失败!".
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().editTrainPlan(editTrainPlanBody)
                return@callWithContext parseResponse(response)
            },
            "添加失败!"
        )
    }

    suspend fun deletePlan(
        deleteTrainPlanBody: DeleteTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().deletePlan(deleteTrainPlanBody)
                return@callWithContext parseResponse(response)
            },
            "删除失败!"
        )
    }

    suspend fun delPhysicalTestCorrelationData(
        id: Int
    ) = withContext(Dispatchers.IO) {
        // No failure message is passed, so callWithContext's default applies. The result is also
        // not passed through parseResponse.
        return@withContext callWithContext(
            {
                ApiServiceProvider.getService2().deletePhysicalTestCorrelation(delPhysicalTestCorrelationDataBody(id))
            },
        )
    }

    /**
     * copyPlan reuses DeleteTrainPlanBody as its request body. Any change to that class affects
     * both deletePlan and copyPlan.
     */
    suspend fun copyPlan(
        deleteTrainPlanBody: DeleteTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().copyPlan(deleteTrainPlanBody)
                return@callWithContext parseResponse(response)
            },
            "复制失败!"
        )
    }

    suspend fun bindDevice(venueId: String, deviceId: String, bindCode: String) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext {
                ApiServiceProvider.getService2().bindingDevice(
                    venueId,
                    deviceId,
                    bindCode
                )
            }
        }

    suspend fun addTrainPlan(
        addTrainPlanBody: AddTrainPlanBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().addTrainPlan(addTrainPlanBody)
                return@callWithContext parseResponse(response)
            },
            "添加失败!"
        )
    }

    suspend fun addPlanPhoto(
        addStartClassPhotoBody: AddStartClassPhotoBody
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                val response =
                    ApiServiceProvider.getService2().addPlanPhoto(addStartClassPhotoBody)
                return@callWithContext parseResponse(response)
            },
            "上传失败!"
        )
    }

    /**
     * fitnessGoal is the only nullable field and is passed through unchanged. picUrl is passed as
     * the ArrayList given by the caller.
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
     * courseId is wrapped in OffCoursesBody. DetailCourses wraps it in the same body type.
     */
    suspend fun OffCourses(courseId: String) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            ApiServiceProvider.getService2().offCourses(OffCoursesBody(courseId))
        }
    }

    suspend fun reBack(venueId: String, roomId: Int) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            ApiServiceProvider.getService2().reBack(venueId, roomId)
        }
    }

    suspend fun DetailCourses(courseId: String) = withContext(Dispatchers.IO) {
        return@withContext callWithContext(
            {
                // The detail request reuses OffCoursesBody to carry courseId.
                val response =
                    ApiServiceProvider.getService2().getCoursesDetail(OffCoursesBody(courseId))
                return@callWithContext parseResponse(response)
            },
            "查询信息失败"
        )
    }

    /**
     * routes is forwarded as a List<Int> together with courseId and dateStr.
     */
    suspend fun openRoom(courseId: Int, dateStr: String, routes: List<Int>) =
        withContext(Dispatchers.IO) {
            return@withContext callWithContext {
                ApiServiceProvider.getService2().openRoom(courseId, dateStr, routes)
            }
        }

    /**
     * planIds holds the plan ids started in this session. venueId is an Int here, while the id is
     * a String.
     */
    suspend fun beginSession(
        venueId: Int,
        id: String,
        dateStr: String,
        planIds: List<Int>
    ) = withContext(Dispatchers.IO) {
        return@withContext callWithContext {
            ApiServiceProvider.getService2().beginSession(venueId, id, dateStr, planIds)
        }
    }

}
