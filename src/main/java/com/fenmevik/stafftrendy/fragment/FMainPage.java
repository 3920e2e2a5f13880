/*
 * Shows the catalogue grid, a search panel and a retry panel, and turns taps and paging callbacks
 * into numbered events for its controller. The controller hands in a PaginatorList through
 * setPaginatorList once the view exists. That call wires the adapter, grid and listener, starts
 * loading and may show the invite prompt. PaginatorList then reports through loadNextPage and
 * onLoaded, which drive the LoaderView state. setSearchPanel and tryPanel let the controller
 * switch the panels.
 */
package com.fenmevik.stafftrendy.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmevik.stafftrendy.LoaderView;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.ProductAdapter;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.PaginatorList;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.model.SettingsItem;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * Catalogue grid: event 0 asks for a page, 1 opens a product, 2 searches (tag "search"), 3 ends a
 * page's loading.
 */
public class FMainPage extends MyFragment implements PaginatorList.PaginatorEvent {
    View view;
    LoaderView loaderView;
    GridViewWithHeaderAndFooter grid;
    /**
     * Set only by setPaginatorList; the retry button uses it, so it must be set before that button
     * is tapped.
     */
    PaginatorList paginatorList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so coming back to this fragment reuses the same
        // grid, listeners and loaded pages.
        if (view == null) {
            view = inflater.inflate(R.layout.f_mainpage, container, false);
            loaderView = new LoaderView(view);
            grid = (GridViewWithHeaderAndFooter) view.findViewById(R.id.container);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentEvent(1, 0, new MVCData(parent.getAdapter().getItem(position)));
                }
            });
            final EditText searchText = (EditText) view.findViewById(R.id.search_text);
            view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap opens the panel, a tap on the open panel searches its word.
                    if (setSearchPanel(true)) {
                        search(searchText.getText().toString());
                    }
                }
            });
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard action searches directly without touching the panel; returning
                    // true consumes the action.
                    search(v.getText().toString());
                    return true;
                }
            });
            view.findViewById(R.id.btn_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the retry panel before asking the paginator to load again.
                    tryPanel(false);
                    paginatorList.startLoading();
                }
            });
        }
        return view;
    }

    private void search(String word) {
        // Surrounding spaces are trimmed, so a blank word arrives as an empty string under the
        // "search" tag.
        FragmentEvent(2, 0, new MVCData().setTag("search", word.trim()));
    }

    private void showInviteDialog(final SettingsItem settings) {
        // Positive shares the invite link through a chooser, tells the controller the user invited
        // and shows the thanks toast. Negative tells the controller the prompt was closed. Neutral
        // has no listener and only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(settings.getInviteMessage())
                .setPositiveButton(settings.getInvitePositive(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent share = new Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, settings.getInviteLink());
                        // The chooser reuses the positive button's label as its title.
                        startActivity(Intent.createChooser(share, settings.getInvitePositive()));
                        ((MainPage) getController()).inviteUser();
                        Toast.makeText(getActivity(), settings.getInviteComplete(), Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(settings.getInviteNegative(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainPage) getController()).inviteClose();
                    }
                })
                .setNeutralButton(settings.getInviteNegativeRepeat(), null)
                .show();
    }

    public void setPaginatorList(PaginatorList paginatorList) {
        this.paginatorList = paginatorList;
        // The grid is read here, so this must come after onCreateView has inflated the view.
        paginatorList.setAdapter(new ProductAdapter(getActivity()));
        paginatorList.setList(grid);
        paginatorList.setEventListener(this);
        paginatorList.startLoading();
        SettingsItem settings = App.getInstance().getAuthManager().getSession().getSettings();
        // The session flag is cleared before the dialog shows, so a later setPaginatorList on the
        // same settings does not prompt again.
        if (settings.isShowInviteDialog()) {
            settings.setShowInviteDialog(false);
            showInviteDialog(settings);
        }
    }

    public PaginatorList getPaginatorList() {
        return paginatorList;
    }

    /**
     * Opens or closes the search panel; true when it already was in that state.
     */
    public Boolean setSearchPanel(Boolean open) {
        View panel = view.findViewById(R.id.panel_search);
        // The result is true when the current visibility already matches open. Example: GONE with
        // open true gives false==true, false. VISIBLE with open true gives true. VISIBLE with open
        // false gives false.
        Boolean was = (panel.getVisibility() == View.VISIBLE) == open;
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        return was;
    }

    public void tryPanel(Boolean show) {
        view.findViewById(R.id.panel_try).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadNextPage(int page) {
        // Only page 0 switches to the full loading state; later pages load while the grid stays
        // shown.
        if (page == 0) {
            loaderView.setState(LoaderView.STATE_LOADING);
        }
        FragmentEvent(0, 0, new MVCData(Integer.valueOf(page)));
    }

    @Override
    public void onLoaded(Boolean empty) {
        // empty picks between the empty label and the grid; event 3 then tells the controller this
        // page's loading ended.
        loaderView.setState(empty ? LoaderView.STATE_EMPTY : LoaderView.STATE_CONTAINER);
        FragmentEvent(3, 0, null);
    }
}
