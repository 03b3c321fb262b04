/*
 * Fetches the venue's devices through getVenueHrsensors and, only on a Success result, replaces
 * the activity's device list with them and redraws its adapter.
 */
package cn.pelvolor.takewithone.ui.mine

import cn.pelvolor.takewithone.data.MyDevice
import cn.pelvolor.takewithone.data.Venue
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result

suspend fun refreshVenues(
    venue: Venue,
    activity: MyDeviceActivity
) {
    // Reuses the repository held by RepositoryLocator, or creates one and stores it there so later
    // calls share it.
    val mineRepository = RepositoryLocator.mineRepository ?: MineRepository().also {
        RepositoryLocator.mineRepository = it
    }

    val vid = venue.id.toString()
    val result = mineRepository.getVenueHrsensors(vid)


    // On any other result the device list and adapter stay as they were.
    if (result is Result.Success<*>) {
        val devices = result.data as Collection<MyDevice>
        activity.devices.clear()
        activity.devices.addAll(devices)
        activity.adapter.notifyDataSetChanged()
    }



}
