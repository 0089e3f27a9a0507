/*
 * Binds the views of the activity_profile layout into one object that has a typed, final field per
 * required view id, so callers reach each EditText, ImageView, ImageButton, LinearLayout and
 * TextView without doing their own lookups. Control runs from inflate to bind. inflate builds the
 * view tree from R.layout.activity_profile, may add it to a parent, and hands the root to bind,
 * which looks up every required id under that root in a fixed order. Only when all 44 lookups
 * succeed does bind call the private constructor, so a returned binding holds no null view. The
 * first missing id ends bind with a NullPointerException that names it, and each call builds a
 * new, independent binding.
 */
package com.eldevel.official.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eldevel.official.R;

/**
 * Implements ViewBinding so code that holds only the interface can still call getRoot. Every field
 * is final and assigned once in the constructor, so a binding keeps pointing at the view tree it
 * was built from.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The public view fields below are filled only by bind, so none is null in a constructed
   * binding. Their order here matches the lookup order in bind and the constructor's parameter
   * order.
   */
  @NonNull
  public final EditText etAcNo;

  @NonNull
  public final EditText etBankAdd;

  @NonNull
  public final EditText etBankName;

  @NonNull
  public final EditText etIFSC;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etamazon;

  @NonNull
  public final EditText etgpay;

  @NonNull
  public final EditText etpaytm;

  @NonNull
  public final EditText etphonepe;

  @NonNull
  public final EditText etwhatsapp;

  @NonNull
  public final ImageView imageView17;

  @NonNull
  public final ImageView imageView171;

  @NonNull
  public final ImageView imageView172;

  @NonNull
  public final ImageView imageView173;

  @NonNull
  public final ImageView imageView174;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imgBank;

  @NonNull
  public final ImageButton imgBtnBack;

  @NonNull
  public final ImageButton imgBtnWallet;

  @NonNull
  public final ImageView imgGpay;

  @NonNull
  public final ImageView imgPaytm;

  @NonNull
  public final ImageView imgPhonepe;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout llBank;

  @NonNull
  public final LinearLayout llEtAmazon;

  @NonNull
  public final LinearLayout llEtGpay;

  @NonNull
  public final LinearLayout llEtPaytm;

  @NonNull
  public final LinearLayout llEtPhonePe;

  @NonNull
  public final LinearLayout llEtWhatsapp;

  @NonNull
  public final LinearLayout llGpay;

  @NonNull
  public final LinearLayout llPaytm;

  @NonNull
  public final LinearLayout llPhonepe;

  @NonNull
  public final TextView tvBank;

  @NonNull
  public final TextView tvBankD;

  @NonNull
  public final TextView tvGpay;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNavTitle;

  @NonNull
  public final TextView tvPayment;

  @NonNull
  public final TextView tvPaytm;

  @NonNull
  public final TextView tvPhonepe;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvWallet;

  /**
   * Private, so bind is the only way to create a binding and callers cannot pass a null or
   * unrelated view. Many parameters share a type, so swapping two EditText arguments would still
   * compile; the call in bind must keep exactly this order.
   */
  private ActivityProfileBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etAcNo,
      @NonNull EditText etBankAdd, @NonNull EditText etBankName, @NonNull EditText etIFSC,
      @NonNull EditText etMobile, @NonNull EditText etName, @NonNull EditText etamazon,
      @NonNull EditText etgpay, @NonNull EditText etpaytm, @NonNull EditText etphonepe,
      @NonNull EditText etwhatsapp, @NonNull ImageView imageView17, @NonNull ImageView imageView171,
      @NonNull ImageView imageView172, @NonNull ImageView imageView173,
      @NonNull ImageView imageView174, @NonNull ImageView imageView7, @NonNull ImageView imgBank,
      @NonNull ImageButton imgBtnBack, @NonNull ImageButton imgBtnWallet,
      @NonNull ImageView imgGpay, @NonNull ImageView imgPaytm, @NonNull ImageView imgPhonepe,
      @NonNull LinearLayout linearLayout3, @NonNull LinearLayout llBank,
      @NonNull LinearLayout llEtAmazon, @NonNull LinearLayout llEtGpay,
      @NonNull LinearLayout llEtPaytm, @NonNull LinearLayout llEtPhonePe,
      @NonNull LinearLayout llEtWhatsapp, @NonNull LinearLayout llGpay, @NonNull LinearLayout llPaytm,
      @NonNull LinearLayout llPhonepe, @NonNull TextView tvBank, @NonNull TextView tvBankD,
      @NonNull TextView tvGpay, @NonNull TextView tvMobile, @NonNull TextView tvName,
      @NonNull TextView tvNavTitle, @NonNull TextView tvPayment, @NonNull TextView tvPaytm,
      @NonNull TextView tvPhonepe, @NonNull TextView tvSubmit, @NonNull TextView tvWallet) {
    this.rootView = rootView;
    this.etAcNo = etAcNo;
    this.etBankAdd = etBankAdd;
    this.etBankName = etBankName;
    this.etIFSC = etIFSC;
    this.etMobile = etMobile;
    this.etName = etName;
    this.etamazon = etamazon;
    this.etgpay = etgpay;
    this.etpaytm = etpaytm;
    this.etphonepe = etphonepe;
    this.etwhatsapp = etwhatsapp;
    this.imageView17 = imageView17;
    this.imageView171 = imageView171;
    this.imageView172 = imageView172;
    this.imageView173 = imageView173;
    this.imageView174 = imageView174;
    this.imageView7 = imageView7;
    this.imgBank = imgBank;
    this.imgBtnBack = imgBtnBack;
    this.imgBtnWallet = imgBtnWallet;
    this.imgGpay = imgGpay;
    this.imgPaytm = imgPaytm;
    this.imgPhonepe = imgPhonepe;
    this.linearLayout3 = linearLayout3;
    this.llBank = llBank;
    this.llEtAmazon = llEtAmazon;
    this.llEtGpay = llEtGpay;
    this.llEtPaytm = llEtPaytm;
    this.llEtPhonePe = llEtPhonePe;
    this.llEtWhatsapp = llEtWhatsapp;
    this.llGpay = llGpay;
    this.llPaytm = llPaytm;
    this.llPhonepe = llPhonepe;
    this.tvBank = tvBank;
    this.tvBankD = tvBankD;
    this.tvGpay = tvGpay;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvNavTitle = tvNavTitle;
    this.tvPayment = tvPayment;
    this.tvPaytm = tvPaytm;
    this.tvPhonepe = tvPhonepe;
    this.tvSubmit = tvSubmit;
    this.tvWallet = tvWallet;
  }

  /**
   * Returns the same ConstraintLayout on every call. After inflate with attachToParent true, it is
   * already a child of the given parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attach. Without a parent, the inflater has no
   * parent to build layout params from, and the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is still
    // passed so the inflater can build fitting layout params for the root, and the attach is done
    // by hand below so that the value returned is the inflated root, not the parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the root has already been added
    // to the parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds this layout's ids, not only on one made by inflate. Each
   * lookup is generic, so the declared local type acts as a cast: a view with the right id but the
   * wrong class throws ClassCastException at that assignment rather than the missing-view
   * exception.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The id is assigned before each lookup so that at a break it still holds the id that failed.
    // Each null lookup jumps straight to the shared throw below instead of nesting ifs.
    missingId: {
      // Lookups run in field order, so when several views are absent the message names the
      // earliest one. For example, with both etIFSC and tvSubmit missing, bind stops at etIFSC and
      // never reaches tvSubmit.
      id = R.id.etAcNo;
      EditText etAcNo = ViewBindings.findChildViewById(rootView, id);
      if (etAcNo == null) {
        break missingId;
      }

      id = R.id.etBankAdd;
      EditText etBankAdd = ViewBindings.findChildViewById(rootView, id);
      if (etBankAdd == null) {
        break missingId;
      }

      id = R.id.etBankName;
      EditText etBankName = ViewBindings.findChildViewById(rootView, id);
      if (etBankName == null) {
        break missingId;
      }

      id = R.id.etIFSC;
      EditText etIFSC = ViewBindings.findChildViewById(rootView, id);
      if (etIFSC == null) {
        break missingId;
      }

      id = R.id.etMobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etamazon;
      EditText etamazon = ViewBindings.findChildViewById(rootView, id);
      if (etamazon == null) {
        break missingId;
      }

      id = R.id.etgpay;
      EditText etgpay = ViewBindings.findChildViewById(rootView, id);
      if (etgpay == null) {
        break missingId;
      }

      id = R.id.etpaytm;
      EditText etpaytm = ViewBindings.findChildViewById(rootView, id);
      if (etpaytm == null) {
        break missingId;
      }

      id = R.id.etphonepe;
      EditText etphonepe = ViewBindings.findChildViewById(rootView, id);
      if (etphonepe == null) {
        break missingId;
      }

      id = R.id.etwhatsapp;
      EditText etwhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (etwhatsapp == null) {
        break missingId;
      }

      // The image views are required just like the inputs. Dropping any of them from the layout
      // makes every bind fail, even if no code reads that field.
      id = R.id.imageView17;
      ImageView imageView17 = ViewBindings.findChildViewById(rootView, id);
      if (imageView17 == null) {
        break missingId;
      }

      id = R.id.imageView171;
      ImageView imageView171 = ViewBindings.findChildViewById(rootView, id);
      if (imageView171 == null) {
        break missingId;
      }

      id = R.id.imageView172;
      ImageView imageView172 = ViewBindings.findChildViewById(rootView, id);
      if (imageView172 == null) {
        break missingId;
      }

      id = R.id.imageView173;
      ImageView imageView173 = ViewBindings.findChildViewById(rootView, id);
      if (imageView173 == null) {
        break missingId;
      }

      id = R.id.imageView174;
      ImageView imageView174 = ViewBindings.findChildViewById(rootView, id);
      if (imageView174 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imgBank;
      ImageView imgBank = ViewBindings.findChildViewById(rootView, id);
      if (imgBank == null) {
        break missingId;
      }

      // Declared as ImageButton, so the element with this id must be an ImageButton or a subclass.
      // A plain ImageView under this id throws ClassCastException here.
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

      id = R.id.imgGpay;
      ImageView imgGpay = ViewBindings.findChildViewById(rootView, id);
      if (imgGpay == null) {
        break missingId;
      }

      id = R.id.imgPaytm;
      ImageView imgPaytm = ViewBindings.findChildViewById(rootView, id);
      if (imgPaytm == null) {
        break missingId;
      }

      id = R.id.imgPhonepe;
      ImageView imgPhonepe = ViewBindings.findChildViewById(rootView, id);
      if (imgPhonepe == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.llBank;
      LinearLayout llBank = ViewBindings.findChildViewById(rootView, id);
      if (llBank == null) {
        break missingId;
      }

      id = R.id.llEtAmazon;
      LinearLayout llEtAmazon = ViewBindings.findChildViewById(rootView, id);
      if (llEtAmazon == null) {
        break missingId;
      }

      id = R.id.llEtGpay;
      LinearLayout llEtGpay = ViewBindings.findChildViewById(rootView, id);
      if (llEtGpay == null) {
        break missingId;
      }

      id = R.id.llEtPaytm;
      LinearLayout llEtPaytm = ViewBindings.findChildViewById(rootView, id);
      if (llEtPaytm == null) {
        break missingId;
      }

      id = R.id.llEtPhonePe;
      LinearLayout llEtPhonePe = ViewBindings.findChildViewById(rootView, id);
      if (llEtPhonePe == null) {
        break missingId;
      }

      id = R.id.llEtWhatsapp;
      LinearLayout llEtWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (llEtWhatsapp == null) {
        break missingId;
      }

      id = R.id.llGpay;
      LinearLayout llGpay = ViewBindings.findChildViewById(rootView, id);
      if (llGpay == null) {
        break missingId;
      }

      id = R.id.llPaytm;
      LinearLayout llPaytm = ViewBindings.findChildViewById(rootView, id);
      if (llPaytm == null) {
        break missingId;
      }

      id = R.id.llPhonepe;
      LinearLayout llPhonepe = ViewBindings.findChildViewById(rootView, id);
      if (llPhonepe == null) {
        break missingId;
      }

      id = R.id.tvBank;
      TextView tvBank = ViewBindings.findChildViewById(rootView, id);
      if (tvBank == null) {
        break missingId;
      }

      id = R.id.tvBankD;
      TextView tvBankD = ViewBindings.findChildViewById(rootView, id);
      if (tvBankD == null) {
        break missingId;
      }

      id = R.id.tvGpay;
      TextView tvGpay = ViewBindings.findChildViewById(rootView, id);
      if (tvGpay == null) {
        break missingId;
      }

      id = R.id.tvMobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNavTitle;
      TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNavTitle == null) {
        break missingId;
      }

      id = R.id.tvPayment;
      TextView tvPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPayment == null) {
        break missingId;
      }

      id = R.id.tvPaytm;
      TextView tvPaytm = ViewBindings.findChildViewById(rootView, id);
      if (tvPaytm == null) {
        break missingId;
      }

      id = R.id.tvPhonepe;
      TextView tvPhonepe = ViewBindings.findChildViewById(rootView, id);
      if (tvPhonepe == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // tvWallet is the last required view, so getting past this check means all 44 lookups found
      // a view.
      id = R.id.tvWallet;
      TextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      // rootView is cast only here, after every child was found. A root that is not a
      // ConstraintLayout therefore throws ClassCastException, not the missing-view error.
      return new ActivityProfileBinding((ConstraintLayout) rootView, etAcNo, etBankAdd, etBankName,
          etIFSC, etMobile, etName, etamazon, etgpay, etpaytm, etphonepe, etwhatsapp, imageView17,
          imageView171, imageView172, imageView173, imageView174, imageView7, imgBank, imgBtnBack,
          imgBtnWallet, imgGpay, imgPaytm, imgPhonepe, linearLayout3, llBank, llEtAmazon, llEtGpay,
          llEtPaytm, llEtPhonePe, llEtWhatsapp, llGpay, llPaytm, llPhonepe, tvBank, tvBankD, tvGpay,
          tvMobile, tvName, tvNavTitle, tvPayment, tvPaytm, tvPhonepe, tvSubmit, tvWallet);
    }
    // Reached only through a break. getResourceName turns the numeric id into a
    // "package:type/name" string, e.g. "com.eldevel.official:id/etIFSC", so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path; the caller gets this exception instead of a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
