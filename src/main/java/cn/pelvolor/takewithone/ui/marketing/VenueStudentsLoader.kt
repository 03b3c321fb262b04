/*
 * Loads one page of students for the app's current venue and replaces the listener's student list
 * with it. The repository comes from RepositoryLocator, which is given a new instance first if it
 * holds none, so later calls reuse that same one. The page number and page size are read from the
 * listener's activity. The listener's adapter is told to redraw only after the list holds the new
 * page. A result other than success leaves the list and adapter as they were.
 */
package cn.pelvolor.takewithone.ui.marketing

import cn.pelvolor.takewithone.APP
import unnamed.ActionRepository
import unnamed.LoginRepository
import unnamed.MarketingRepository
import unnamed.MineRepository
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.TrainplanRepository
import unnamed.VenueRepository

// 辅助方法 - 加载场馆学员数据
private suspend fun loadVenueStudents(listener: SportsphotoActivity.LoadMoreListener) {
    // The subject is the VenueRepository class itself, so the VenueRepository branch is the one
    // that matches.
    val repository = when (VenueRepository::class.java) {
        LoginRepository::class.java -> {
            if (RepositoryLocator.getLoginRepository() == null) {
                RepositoryLocator.setLoginRepository(LoginRepository())
            }
            RepositoryLocator.getLoginRepository()!!
        }

        MineRepository::class.java -> {
            if (RepositoryLocator.getMineRepository() == null) {
                RepositoryLocator.setMineRepository(MineRepository())
            }
            RepositoryLocator.getMineRepository()!!
        }

        VenueRepository::class.java -> {
            // The null check comes before creating one, so a single instance is registered and
            // then reused on later calls.
            if (RepositoryLocator.getVenueRepository() == null) {
                RepositoryLocator.setVenueRepository(VenueRepository())
            }
            RepositoryLocator.getVenueRepository()!!
        }

        ActionRepository::class.java -> {
            if (RepositoryLocator.getActionRepository() == null) {
                RepositoryLocator.setActionRepository(ActionRepository())
            }
            RepositoryLocator.getActionRepository()!!
        }

        TrainplanRepository::class.java -> {
            if (RepositoryLocator.getTrainplanRepository() == null) {
                RepositoryLocator.setTrainplanRepository(TrainplanRepository())
            }
            RepositoryLocator.getTrainplanRepository()!!
        }

        MarketingRepository::class.java -> {
            if (RepositoryLocator.getMarketingRepository() == null) {
                RepositoryLocator.setMarketingRepository(MarketingRepository())
            }
            RepositoryLocator.getMarketingRepository()!!
        }

        else -> {
            if (RepositoryLocator.getRecordRepository() == null) {
                RepositoryLocator.setRecordRepository(RecordRepository())
            }
            RepositoryLocator.getRecordRepository()!!
        }
    } as VenueRepository
    // If no current venue is set, this throws before any request is made.
    val venue = APP.getInstance().venue!!
    when (val result = repository.getStudents(
        venue.id.toString(),
        listener.activity.page,
        listener.activity.pageSize
    )) {
        is Result.Success -> {
            // Clearing before adding replaces the contents rather than appending, so the list
            // holds only the page just fetched.
            listener.studentList.clear()
            listener.studentList.addAll(result.data)
            listener.adapter.notifyDataSetChanged()
        }

        else -> {}
    }
}
