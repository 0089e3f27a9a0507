/*
 * Binds the activity_quiz_play layout into an object with one final field per required view: two
 * buttons, four radio buttons and a RadioGroup, a RecyclerView, a Toolbar and two TextViews.
 * inflate builds the tree from R.layout.activity_quiz_play, may add it to a parent, then passes
 * the root to bind. bind looks up the eleven ids in field order and builds the binding only when
 * all are present. A missing id ends bind with a NullPointerException naming the first absent
 * view, and the root must be a LinearLayout.
 */
package com.eldevel.official.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eldevel.official.R;

public final class ActivityQuizPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final RadioButton option1;

  @NonNull
  public final RadioButton option2;

  @NonNull
  public final RadioButton option3;

  @NonNull
  public final RadioButton option4;

  @NonNull
  public final RadioGroup optionsGroup;

  @NonNull
  public final RecyclerView recyclerQuestionNumbers;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView txtQuestion;

  /**
   * Private and reached only from bind, after every argument has been checked for null. The
   * arguments are positional, so the call in bind must match this order.
   */
  private ActivityQuizPlayBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull Button btnSubmit, @NonNull RadioButton option1, @NonNull RadioButton option2,
      @NonNull RadioButton option3, @NonNull RadioButton option4,
      @NonNull RadioGroup optionsGroup, @NonNull RecyclerView recyclerQuestionNumbers,
      @NonNull Toolbar toolbar, @NonNull TextView tvTimeLeft, @NonNull TextView txtQuestion) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnSubmit = btnSubmit;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.optionsGroup = optionsGroup;
    this.recyclerQuestionNumbers = recyclerQuestionNumbers;
    this.toolbar = toolbar;
    this.tvTimeLeft = tvTimeLeft;
    this.txtQuestion = txtQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuizPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuizPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the return value is the new root. The parent only
    // supplies layout params; when an attach is requested, addView does it, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_quiz_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind checks its children, so a failing bind leaves it already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityQuizPlayBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // option1 to option4 are found by id anywhere under the root, not under optionsGroup, so
      // these lookups do not prove that the options sit inside that group.
      id = R.id.option1;
      RadioButton option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option2;
      RadioButton option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option3;
      RadioButton option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.option4;
      RadioButton option4 = ViewBindings.findChildViewById(rootView, id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.optionsGroup;
      RadioGroup optionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionsGroup == null) {
        break missingId;
      }

      id = R.id.recyclerQuestionNumbers;
      RecyclerView recyclerQuestionNumbers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerQuestionNumbers == null) {
        break missingId;
      }

      // The field type is androidx.appcompat.widget.Toolbar, so the element with this id must be
      // that class or a subclass. The platform Toolbar would throw ClassCastException at this
      // assignment.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTimeLeft;
      TextView tvTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      id = R.id.txtQuestion;
      TextView txtQuestion = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestion == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all eleven lookups pass, so a root of another
      // class fails here with ClassCastException.
      return new ActivityQuizPlayBinding((LinearLayout) rootView, btnNext, btnSubmit, option1,
          option2, option3, option4, optionsGroup, recyclerQuestionNumbers, toolbar, tvTimeLeft,
          txtQuestion);
    }
    // Names the first absent view in lookup order. For example, if btnNext is gone, the message
    // ends in its resource name even when later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
