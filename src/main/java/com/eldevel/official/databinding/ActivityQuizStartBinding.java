/*
 * Binds the activity_quiz_start layout: a start button, header and subheading TextViews, an
 * ImageView and a Toolbar, each in a final field. inflate creates the tree from
 * R.layout.activity_quiz_start, may add it to a parent, and hands its root to bind. bind checks
 * the five ids in order and returns a binding only if all exist; otherwise it throws a
 * NullPointerException carrying the first missing id's resource name.
 */
package com.eldevel.official.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eldevel.official.R;

public final class ActivityQuizStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStartQuiz;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView imageQuiz;

  @NonNull
  public final TextView subheadingText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind constructs it, and every field it receives has already been checked for
   * null.
   */
  private ActivityQuizStartBinding(@NonNull LinearLayout rootView, @NonNull Button btnStartQuiz,
      @NonNull TextView headerText, @NonNull ImageView imageQuiz,
      @NonNull TextView subheadingText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnStartQuiz = btnStartQuiz;
    this.headerText = headerText;
    this.imageQuiz = imageQuiz;
    this.subheadingText = subheadingText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuizStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuizStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root is what gets bound; the parent only
    // supplies layout params. An attach, when requested, needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_quiz_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuizStartBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // If both btnStartQuiz and toolbar are missing, the message names btnStartQuiz, because it
      // is looked up first.
      id = R.id.btnStartQuiz;
      Button btnStartQuiz = ViewBindings.findChildViewById(rootView, id);
      if (btnStartQuiz == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.imageQuiz;
      ImageView imageQuiz = ViewBindings.findChildViewById(rootView, id);
      if (imageQuiz == null) {
        break missingId;
      }

      id = R.id.subheadingText;
      TextView subheadingText = ViewBindings.findChildViewById(rootView, id);
      if (subheadingText == null) {
        break missingId;
      }

      // R.id.toolbar is the same app-wide id constant that the quiz play binding uses. Each layout
      // can give it to its own view, and the lookup only searches under this root.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all five views were found, so a root of
      // another class throws ClassCastException here.
      return new ActivityQuizStartBinding((LinearLayout) rootView, btnStartQuiz, headerText,
          imageQuiz, subheadingText, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
