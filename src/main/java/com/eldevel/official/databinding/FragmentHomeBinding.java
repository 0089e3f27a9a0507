/*
 * Binds the home fragment's layout, a SwipeRefreshLayout root containing a card, an image
 * carousel, a market list, five LinearLayouts, several TextViews and one plain View. bind()
 * resolves sixteen ids in a fixed order and, at the first id with no view, throws a
 * NullPointerException naming it; the swipe layout is the root itself and is never looked up. Both
 * inflate() overloads end in bind() and the constructor is private, so every instance comes from
 * bind() with all seventeen public fields set.
 */
package com.eldevel.official.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eldevel.official.R;
import org.imaginativeworld.whynotimagecarousel.ImageCarousel;

/**
 * Binding for R.layout.fragment_home.
 * Every view is required.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Same object as homePageSwipe; getRoot() returns it.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageCarousel carousel;

  /**
   * Filled from rootView in bind(), since findChildViewById only searches below the root and could
   * not find it.
   */
  @NonNull
  public final SwipeRefreshLayout homePageSwipe;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RecyclerView listMarket;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final LinearLayout ll3;

  @NonNull
  public final LinearLayout ll4;

  @NonNull
  public final LinearLayout ll5;

  @NonNull
  public final TextView textview;

  @NonNull
  public final TextView titleTxt;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tvAction1;

  @NonNull
  public final TextView tvAction2;

  /**
   * Typed as plain View, so any widget under this id is accepted.
   */
  @NonNull
  public final View view;

  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView, @NonNull CardView cardView,
      @NonNull ImageCarousel carousel, @NonNull SwipeRefreshLayout homePageSwipe,
      @NonNull LinearLayout linearLayout2, @NonNull RecyclerView listMarket,
      @NonNull LinearLayout ll1, @NonNull LinearLayout ll2, @NonNull LinearLayout ll3,
      @NonNull LinearLayout ll4, @NonNull LinearLayout ll5, @NonNull TextView textview,
      @NonNull TextView titleTxt, @NonNull TextView tv1, @NonNull TextView tv5,
      @NonNull TextView tvAction1, @NonNull TextView tvAction2, @NonNull View view) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.carousel = carousel;
    this.homePageSwipe = homePageSwipe;
    this.linearLayout2 = linearLayout2;
    this.listMarket = listMarket;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.ll3 = ll3;
    this.ll4 = ll4;
    this.ll5 = ll5;
    this.textview = textview;
    this.titleTxt = titleTxt;
    this.tv1 = tv1;
    this.tv5 = tv5;
    this.tvAction1 = tvAction1;
    this.tvAction2 = tvAction2;
    this.view = view;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent; layout attributes on the root are not applied until it is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below so that
    // bind() always gets the inflated root, never the parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Every break exits with id holding the last id tried, so the error below names the earliest
    // missing view in this order.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.carousel;
      // ImageCarousel comes from the whynotimagecarousel library; a view of another class under
      // this id fails the assignment with ClassCastException.
      ImageCarousel carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.listMarket;
      RecyclerView listMarket = ViewBindings.findChildViewById(rootView, id);
      if (listMarket == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.ll3;
      LinearLayout ll3 = ViewBindings.findChildViewById(rootView, id);
      if (ll3 == null) {
        break missingId;
      }

      id = R.id.ll4;
      LinearLayout ll4 = ViewBindings.findChildViewById(rootView, id);
      if (ll4 == null) {
        break missingId;
      }

      id = R.id.ll5;
      LinearLayout ll5 = ViewBindings.findChildViewById(rootView, id);
      if (ll5 == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.titleTxt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tvAction1;
      TextView tvAction1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction1 == null) {
        break missingId;
      }

      id = R.id.tvAction2;
      TextView tvAction2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction2 == null) {
        break missingId;
      }

      id = R.id.view;
      // Last lookup; with no narrower type to check, this one can only fail by being absent.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The same rootView is cast twice, once for the root and once for homePageSwipe; a root that
      // is not a SwipeRefreshLayout throws ClassCastException here.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, cardView, carousel,
      (SwipeRefreshLayout) rootView, linearLayout2, listMarket, ll1, ll2, ll3, ll4, ll5, textview,
      titleTxt, tv1, tv5, tvAction1, tvAction2, view);
    }
    // getResourceName gives the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
