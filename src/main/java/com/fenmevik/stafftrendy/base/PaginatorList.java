/*
 * Drives page-by-page loading into an adapter-backed list or grid. After setAdapter and
 * setEventListener, setList attaches the adapter and a scroll listener. startLoading clears the
 * adapter and asks for page 0, and reaching the bottom asks for the next page. The caller hands
 * each page's status and data to loadingResult, which appends the models and, on a short or
 * non-array page, marks the last page and removes the loading footer.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenmevik.stafftrendy.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class PaginatorList {

    Adapter adapter;
    AbsListView list;
    PaginatorEvent eventListener;
    /**
     * True while a page request is outstanding; it starts true, so scrolling loads nothing before
     * the first result arrives.
     */
    Boolean loading;
    Boolean lastPage;
    Activity activity;
    View footer;
    /**
     * A page with fewer models than this ends paging; defaults to 16.
     */
    int itemsPageCount;
    int page;

    public PaginatorList (Activity activity) {
        this.loading = true;
        this.lastPage = false;
        this.page = 0;
        this.itemsPageCount = 16;
        this.activity = activity;
    }

    /**
     * Call setAdapter and setEventListener first: the adapter is attached here, and the scroll
     * listener calls eventListener.
     */
    public PaginatorList setList (AbsListView list) {
        this.list = list;
        this.list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible. page++ passes the current value and then
                // advances, so the first scroll load after startLoading asks for page 1.
                if (!loading && !lastPage && firstVisibleItem+visibleItemCount==totalItemCount) {
                    loading = true;
                    eventListener.loadNextPage(page++);
                }
            }
        });
        list.setAdapter(this.adapter);
        return this;
    }

    public PaginatorList setStaticList (AbsListView list) {
        this.list = list;
        list.setAdapter(this.adapter);
        return this;
    }

    /**
     * Empties the list and sets lastPage, so scrolling loads nothing more until startLoading.
     */
    public void clearList () {
        this.adapter.getModels().clear();
        this.adapter.notifyDataSetChanged();
        loading = false;
        lastPage = true;
    }

    public Adapter getAdapter () {
        return this.adapter;
    }

    public PaginatorList setAdapter (Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public PaginatorList setItemsPageCount (int itemsPageCount) {
        this.itemsPageCount = itemsPageCount;
        return this;
    }

    public AbsListView getList () {
        return this.list;
    }

    public void startLoading () {

        this.setProgressBar();

        // clear Adapter for startpage
        adapter.getModels().clear();
        adapter.notifyDataSetChanged();
        page = 0;
        lastPage = false;
        loading = true;
        eventListener.loadNextPage(page++);
    }

    /**
     * Adds the footer once, while no adapter is set, since older ListView versions accept footers
     * only before an adapter. The class check is exact, so subclasses get no footer.
     */
    private void setProgressBar () {
        if (footer == null) {
            list.setAdapter(null);
            footer = activity.getLayoutInflater().inflate(R.layout.list_footer_loading, null);
            if (list.getClass() == ListView.class) {
                ((ListView) list).addFooterView(footer);
            }
            if (list.getClass()== GridViewWithHeaderAndFooter.class) {
                ((GridViewWithHeaderAndFooter) list).addFooterView(footer);
            }
            list.setAdapter(adapter);
        }
    }

    public void loadingResult (int status, MVCData data) {
        if (status == MVC.STATUS_ARRAY) {
            ArrayList<Model> models = (ArrayList<Model>) data.getData();
            // With 16 items per page, a page of 10 models is the last one; a page of exactly 16
            // leaves paging open, and the next empty answer ends it.
            if (models.size() < this.itemsPageCount) {
                setLastPage(true);
            }
            adapter.addItems(models);
            eventListener.onLoaded(false);
        } else {
            setLastPage(true);
            // page is 1 only when the first request, for page 0, returned no array.
            eventListener.onLoaded((page == 1));
        }
        loading = false;
    }

    private void setLastPage (Boolean state) {
        lastPage = state;
        if (lastPage) {
            if (list.getClass() == ListView.class) {
                ((ListView) list).removeFooterView(footer);
            }
            if (list.getClass()== GridViewWithHeaderAndFooter.class) {
                ((GridViewWithHeaderAndFooter) list).removeFooterView(footer);
            }
            footer = null;
        }
    }

    public void setEventListener (PaginatorEvent eventListener) {
        this.eventListener = eventListener;
    }

    public interface PaginatorEvent {
        void loadNextPage (int page);
        void onLoaded (Boolean firstPage);
    }
}
