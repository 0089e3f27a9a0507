/*
 * Holds typed references to twelve child views of the history layout plus its LinearLayout root.
 * bind() checks each id in a fixed order and either returns a binding with every field set or
 * throws a NullPointerException naming the first id it could not find. Both inflate() overloads go
 * through bind(), so no partly filled binding is ever produced.
 */
package com.eldevel.official.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eldevel.official.R;

/**
 * Binding for R.layout.activity_history_kt (
      the Kotlin history screens; activity_history is another screen's).
 * Every view is required.
 */
public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDeposit;

  @NonNull
  public final TextView btnShow;

  @NonNull
  public final TextView btnWithdraw;

  /**
   * dateView and llTabs are looked up as LinearLayout; a view of another type under those ids
   * fails the assignment in bind() with ClassCastException.
   */
  @NonNull
  public final LinearLayout dateView;

  @NonNull
  public final ImageButton imgBtnBack;

  @NonNull
  public final ImageButton imgBtnWallet;

  @NonNull
  public final RecyclerView listHistory;

  @NonNull
  public final LinearLayout llTabs;

  @NonNull
  public final TextView tvFromDate;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final TextView tvToDate;

  @NonNull
  public final TextView tvWallet;

  private ActivityHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDeposit,
      @NonNull TextView btnShow, @NonNull TextView btnWithdraw, @NonNull LinearLayout dateView,
      @NonNull ImageButton imgBtnBack, @NonNull ImageButton imgBtnWallet,
      @NonNull RecyclerView listHistory, @NonNull LinearLayout llTabs, @NonNull TextView tvFromDate,
      @NonNull TextView tvNavTitle, @NonNull TextView tvToDate, @NonNull TextView tvWallet) {
    this.rootView = rootView;
    this.btnDeposit = btnDeposit;
    this.btnShow = btnShow;
    this.btnWithdraw = btnWithdraw;
    this.dateView = dateView;
    this.imgBtnBack = imgBtnBack;
    this.imgBtnWallet = imgBtnWallet;
    this.listHistory = listHistory;
    this.llTabs = llTabs;
    this.tvFromDate = tvFromDate;
    this.tvNavTitle = tvNavTitle;
    this.tvToDate = tvToDate;
    this.tvWallet = tvWallet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from the XML until it is
    // added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so the value handed
    // to bind() is always the inflated root and never the parent.
    View root = inflater.inflate(R.layout.activity_history_kt, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: every failed lookup breaks out with id left at the id just tried, so when
    // several views are missing only the earliest in this order is reported.
    missingId: {
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself, and returns null when nothing matches.
      id = R.id.btnDeposit;
      TextView btnDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeposit == null) {
        break missingId;
      }

      id = R.id.btnShow;
      TextView btnShow = ViewBindings.findChildViewById(rootView, id);
      if (btnShow == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      TextView btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.dateView;
      LinearLayout dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.imgBtnBack;
      ImageButton imgBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnBack == null) {
        break missingId;
      }

      id = R.id.imgBtnWallet;
      ImageButton imgBtnWallet = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnWallet == null) {
        break missingId;
      }

      id = R.id.listHistory;
      RecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
        break missingId;
      }

      id = R.id.llTabs;
      LinearLayout llTabs = ViewBindings.findChildViewById(rootView, id);
      if (llTabs == null) {
        break missingId;
      }

      id = R.id.tvFromDate;
      TextView tvFromDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFromDate == null) {
        break missingId;
      }

      id = R.id.tvNavTitle;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.tvToDate;
      TextView tvToDate = ViewBindings.findChildViewById(rootView, id);
      if (tvToDate == null) {
        break missingId;
      }

      id = R.id.tvWallet;
      TextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root must itself be a LinearLayout or
      // the cast throws ClassCastException.
      return new ActivityHistoryBinding((LinearLayout) rootView, btnDeposit, btnShow, btnWithdraw,
      dateView, imgBtnBack, imgBtnWallet, listHistory, llTabs, tvFromDate, tvNavTitle, tvToDate,
      tvWallet);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
