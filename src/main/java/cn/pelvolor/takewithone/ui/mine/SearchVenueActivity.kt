/*
 * Runs a venue search screen: the search field and button load the first page of matching venues,
 * pull-to-refresh reloads page 1, and load-more appends the next page. All these paths share the
 * page counter and the venues list. Each one turns load-more on or off by comparing the response's
 * last_page with current_page. Tapping a row opens a join dialog whose join button starts a join
 * coroutine and then opens the questionnaire screen for that venue.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.QueryVenue
import kotlinx.android.synthetic.main.activity_search_venue.*
import kotlinx.coroutines.launch
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueListBinder
import unnamed.VenueRepository

class SearchVenueActivity : BaseActivity() {
    /**
     * Results build up here across pages; refresh and search clear it first, while load-more only
     * appends.
     */
    val venues = ArrayList<Any>();
    val adapter = VenueListBinder(arrayOf(R.layout.item_query_venue), venues, false);
    /**
     * Number of the last page requested, starting at 1; load-more raises it before its request, so
     * the second request asks for page 2 of size 20.
     */
    var page = 1;
    val pageSize = 20;
    override fun initData(bundle: Bundle?) {
        rvContent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvContent.setHasFixedSize(true);
        rvContent.itemAnimator = DefaultItemAnimator();
        rvContent.adapter = this.adapter;
        slRefresh.setOnRefreshListener {
            // Refresh always restarts from page 1, matching the clear() that follows on success.
            page = 1;
            launch {
                // The repository is created on first use and stored in the locator, so the other
                // listeners reuse that instance.
                if(RepositoryLocator.venueRepository == null)  RepositoryLocator.venueRepository = VenueRepository()
                val result = RepositoryLocator.venueRepository!!.queryVenue(etSearch.text.toString(), page, pageSize);
                if(result is Result.Success){
                    venues.clear();
                    // orEmpty() turns a null data list into no items, so a success without data
                    // still empties the list.
                    venues.addAll(result.data.data.orEmpty());
                    adapter.notifyDataChanged();
                    slRefresh.finishRefresh(true);
                    // Load-more is turned off once the server reports the current page as the last
                    // one; for example, last_page 3 with current_page 3 turns it off, and
                    // current_page 2 keeps it on.
                    if(result.data.last_page == result.data.current_page)
                        slRefresh.setEnableLoadMore(false)
                    else
                        slRefresh.setEnableLoadMore(true)
                }
                else{
                    // On failure the list stays as it was and only the refresh indicator is
                    // stopped.
                    slRefresh.finishRefresh(false)
                }
            }
        };
        slRefresh.setOnLoadMoreListener {
            // Raised before the request so the call fetches the next page; the failure branch
            // below takes it back.
            page++;
            launch {
                if(RepositoryLocator.venueRepository == null)  RepositoryLocator.venueRepository = VenueRepository()
                val result = RepositoryLocator.venueRepository!!.queryVenue(etSearch.text.toString(), page, pageSize);
                if(result is Result.Success){
                    // Existing items stay and the new page is added after them.
                    venues.addAll(result.data.data.orEmpty());
                    adapter.notifyDataChanged();
                    slRefresh.finishLoadMore(true);
                    if(result.data.last_page == result.data.current_page)
                        slRefresh.setEnableLoadMore(false)
                    else
                        slRefresh.setEnableLoadMore(true)
                }
                else{
                    slRefresh.finishLoadMore(false)
                    // On failure the page goes back by one but never drops below 1, the first page.
                    if(--page <= 0) page = 1;
                }
            }
        };
        // The cast relies on the list holding only QueryVenue items, which holds as long
        // as every add comes from queryVenue results.
        adapter.onItemClick = { _, position ->
            VenueJoinDialog(this@SearchVenueActivity).setData(venues[position] as QueryVenue,
                object : VenueJoinDialog.OnButtonClickListener{
                    override fun onJoinClick(
                        data: QueryVenue,
                        dialog: AlertDialog
                    ) {
                        dialog.dismiss();
                        // The join runs in its own coroutine and the questionnaire screen starts
                        // right away, so the navigation doesn't wait for the join result.
                        launch { joinVenueCoroutine(data, this@SearchVenueActivity) }
                        val questionnaire = Intent(this@SearchVenueActivity, QuestionnaireActivity::class.java);
                        // The questionnaire screen gets the venue's id under the key venue_id.
                        questionnaire.putExtra("venue_id", data.id);
                        this@SearchVenueActivity.startActivity(questionnaire);
                    }
                })
                .show();
        };
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // An empty query shows a short toast prompt instead of sending a request.
                if(etSearch.text.toString().isEmpty())
                    Toast.makeText(this, "请输入你要搜索的场馆名称", Toast.LENGTH_SHORT).show();
                else {
                    // The search action resets the page to 1, so a search made after scrolling
                    // starts again from the first page.
                    page = 1;
                    launch {
                        if(RepositoryLocator.venueRepository == null)  RepositoryLocator.venueRepository = VenueRepository()
                        // This path calls neither finishRefresh nor finishLoadMore, and a failed
                        // result leaves the list unchanged.
                        val result = RepositoryLocator.venueRepository!!.queryVenue(etSearch.text.toString(), page, pageSize);
                        if(result is Result.Success){
                            venues.clear();
                            venues.addAll(result.data.data.orEmpty());
                            adapter.notifyDataChanged();
                            if(result.data.last_page == result.data.current_page)
                                slRefresh.setEnableLoadMore(false)
                            else
                                slRefresh.setEnableLoadMore(true)
                        }
                    }
                }
            }
            // Returning true marks every editor action as handled, not only the search action.
            true
        };
        // The search button takes the same steps as the keyboard search: it checks for an empty
        // query, resets to page 1, then replaces the list with the first page.
        tvSearch.setOnClickListener {
            if(etSearch.text.toString().isEmpty())
                Toast.makeText(this, "请输入你要搜索的场馆名称", Toast.LENGTH_SHORT).show();
            else {
                page = 1;
                launch {
                    if(RepositoryLocator.venueRepository == null)  RepositoryLocator.venueRepository = VenueRepository()
                    val result = RepositoryLocator.venueRepository!!.queryVenue(etSearch.text.toString(), page, pageSize);
                    if(result is Result.Success){
                        venues.clear();
                        venues.addAll(result.data.data.orEmpty());
                        adapter.notifyDataChanged();
                        if(result.data.last_page == result.data.current_page)
                            slRefresh.setEnableLoadMore(false)
                        else
                            slRefresh.setEnableLoadMore(true)
                    }
                    else if(result is Result.Error){
                        result.exception.message.toString();
                    }
                }
            }
        };
    }
    /**
     * Supplies the layout that holds the views rvContent, slRefresh, etSearch and tvSearch, which
     * the synthetic import binds.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_search_venue
    }
}
