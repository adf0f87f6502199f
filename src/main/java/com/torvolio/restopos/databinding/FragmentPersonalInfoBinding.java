/*
 * Gives typed access to the views of the fragment_personal_info layout through final fields, so
 * callers do not repeat id lookups. Callers either use an inflate overload, which inflates the
 * layout and hands the root to bind, or call bind directly on a view tree already inflated from
 * that layout. bind finds each required child by id in a fixed order and calls the private
 * constructor only after all of them are found, so a returned binding never holds a null field. A
 * binding only keeps references, shares no state with other instances, and does no lookup when a
 * field is read.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;
import com.torvolio.restopos.comman.CircularProgressBar;

/**
 * Each public field is a view found under the root by its resource id. All fields are final, so an
 * instance stays tied to the one view tree it was bound to.
 */
public final class FragmentPersonalInfoBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the view it is given to ConstraintLayout, so the layout's
   * top element must be one or the cast throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomText2;

  @NonNull
  public final TextView bottonText1;

  /**
   * Typed as the app's CircularProgressBar class. bind stores the lookup result straight into a
   * variable of this type, so the view at this id in the layout must be that class.
   */
  @NonNull
  public final CircularProgressBar circularProgressBar;

  @NonNull
  public final TextView completedTaskCount;

  @NonNull
  public final TextView completedTaskText;

  @NonNull
  public final LinearLayout email;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final LinearLayout emailPassword;

  @NonNull
  public final EditText etFName;

  @NonNull
  public final EditText etLName;

  @NonNull
  public final TextView incompletedTaskCount;

  @NonNull
  public final TextView incompletedTaskText;

  @NonNull
  public final LinearLayout llFNameLayout;

  @NonNull
  public final LinearLayout llLNameLayout;

  @NonNull
  public final LinearLayout llNameLayout;

  /**
   * This is a LinearLayout, not a text input; the only EditText fields bound here are emailField,
   * etFName, etLName and phoneField.
   */
  @NonNull
  public final LinearLayout password;

  @NonNull
  public final EditText phoneField;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout scoreBoard;

  @NonNull
  public final TextView scoreHeading;

  @NonNull
  public final TextView scoreIndicator;

  @NonNull
  public final TextView scoreIndicatorText;

  @NonNull
  public final LinearLayout scoreStatus;

  @NonNull
  public final LinearLayout scoreStatusSub;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView statusTextCompleted;

  @NonNull
  public final LinearLayout subScoreBoard;

  @NonNull
  public final TextView tvFLabel;

  @NonNull
  public final TextView tvLLabel;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvPrograssParcent;

  /**
   * Private, so bind is the only way to build one. Every argument has already passed bind's null
   * checks before it is stored.
   */
  private FragmentPersonalInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomText2, @NonNull TextView bottonText1,
      @NonNull CircularProgressBar circularProgressBar, @NonNull TextView completedTaskCount,
      @NonNull TextView completedTaskText, @NonNull LinearLayout email,
      @NonNull EditText emailField, @NonNull TextView emailLabel,
      @NonNull LinearLayout emailPassword, @NonNull EditText etFName, @NonNull EditText etLName,
      @NonNull TextView incompletedTaskCount, @NonNull TextView incompletedTaskText,
      @NonNull LinearLayout llFNameLayout, @NonNull LinearLayout llLNameLayout,
      @NonNull LinearLayout llNameLayout, @NonNull LinearLayout password,
      @NonNull EditText phoneField, @NonNull TextView phoneLabel, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout scoreBoard, @NonNull TextView scoreHeading,
      @NonNull TextView scoreIndicator, @NonNull TextView scoreIndicatorText,
      @NonNull LinearLayout scoreStatus, @NonNull LinearLayout scoreStatusSub,
      @NonNull TextView statusText, @NonNull TextView statusTextCompleted,
      @NonNull LinearLayout subScoreBoard, @NonNull TextView tvFLabel, @NonNull TextView tvLLabel,
      @NonNull TextView tvLabel, @NonNull TextView tvPrograssParcent) {
    this.rootView = rootView;
    this.bottomText2 = bottomText2;
    this.bottonText1 = bottonText1;
    this.circularProgressBar = circularProgressBar;
    this.completedTaskCount = completedTaskCount;
    this.completedTaskText = completedTaskText;
    this.email = email;
    this.emailField = emailField;
    this.emailLabel = emailLabel;
    this.emailPassword = emailPassword;
    this.etFName = etFName;
    this.etLName = etLName;
    this.incompletedTaskCount = incompletedTaskCount;
    this.incompletedTaskText = incompletedTaskText;
    this.llFNameLayout = llFNameLayout;
    this.llLNameLayout = llLNameLayout;
    this.llNameLayout = llNameLayout;
    this.password = password;
    this.phoneField = phoneField;
    this.phoneLabel = phoneLabel;
    this.progressBar = progressBar;
    this.scoreBoard = scoreBoard;
    this.scoreHeading = scoreHeading;
    this.scoreIndicator = scoreIndicator;
    this.scoreIndicatorText = scoreIndicatorText;
    this.scoreStatus = scoreStatus;
    this.scoreStatusSub = scoreStatusSub;
    this.statusText = statusText;
    this.statusTextCompleted = statusTextCompleted;
    this.subScoreBoard = subScoreBoard;
    this.tvFLabel = tvFLabel;
    this.tvLLabel = tvLLabel;
    this.tvLabel = tvLabel;
    this.tvPrograssParcent = tvPrograssParcent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it. Attach is always
    // false, so the inflater returns the root itself rather than the parent, and the same root
    // reaches bind in both branches.
    View root = inflater.inflate(R.layout.fragment_personal_info, parent, false);
    // attachToParent true needs a non-null parent: addView is called on it directly, and a null
    // parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The labeled block is one shared failure exit. A lookup that returns null breaks out with id
    // still holding that lookup's id, which skips every later lookup and the constructor. For
    // example, if email_field is absent, the first six lookups succeed, id is R.id.email_field at
    // the break, and that id is the one reported below.
    missingId: {
      id = R.id.bottom_text2;
      // findChildViewById returns null when no view with this id is found under rootView. That is
      // the case each null check routes to the failure exit.
      TextView bottomText2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomText2 == null) {
        break missingId;
      }

      id = R.id.botton_text1;
      TextView bottonText1 = ViewBindings.findChildViewById(rootView, id);
      if (bottonText1 == null) {
        break missingId;
      }

      id = R.id.circularProgressBar;
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.completed_task_count;
      TextView completedTaskCount = ViewBindings.findChildViewById(rootView, id);
      if (completedTaskCount == null) {
        break missingId;
      }

      id = R.id.completed_task_text;
      TextView completedTaskText = ViewBindings.findChildViewById(rootView, id);
      if (completedTaskText == null) {
        break missingId;
      }

      id = R.id.email;
      LinearLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_field;
      EditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.email_password;
      LinearLayout emailPassword = ViewBindings.findChildViewById(rootView, id);
      if (emailPassword == null) {
        break missingId;
      }

      id = R.id.et_fName;
      EditText etFName = ViewBindings.findChildViewById(rootView, id);
      if (etFName == null) {
        break missingId;
      }

      id = R.id.et_lName;
      EditText etLName = ViewBindings.findChildViewById(rootView, id);
      if (etLName == null) {
        break missingId;
      }

      id = R.id.incompleted_task_count;
      TextView incompletedTaskCount = ViewBindings.findChildViewById(rootView, id);
      if (incompletedTaskCount == null) {
        break missingId;
      }

      id = R.id.incompleted_task_text;
      TextView incompletedTaskText = ViewBindings.findChildViewById(rootView, id);
      if (incompletedTaskText == null) {
        break missingId;
      }

      id = R.id.ll_fNameLayout;
      LinearLayout llFNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (llFNameLayout == null) {
        break missingId;
      }

      id = R.id.ll_lNameLayout;
      LinearLayout llLNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (llLNameLayout == null) {
        break missingId;
      }

      id = R.id.ll_nameLayout;
      LinearLayout llNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (llNameLayout == null) {
        break missingId;
      }

      id = R.id.password;
      LinearLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phone_field;
      EditText phoneField = ViewBindings.findChildViewById(rootView, id);
      if (phoneField == null) {
        break missingId;
      }

      id = R.id.phone_label;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.score_board;
      LinearLayout scoreBoard = ViewBindings.findChildViewById(rootView, id);
      if (scoreBoard == null) {
        break missingId;
      }

      id = R.id.score_heading;
      TextView scoreHeading = ViewBindings.findChildViewById(rootView, id);
      if (scoreHeading == null) {
        break missingId;
      }

      id = R.id.score_indicator;
      TextView scoreIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scoreIndicator == null) {
        break missingId;
      }

      id = R.id.score_indicator_text;
      TextView scoreIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (scoreIndicatorText == null) {
        break missingId;
      }

      id = R.id.score_status;
      LinearLayout scoreStatus = ViewBindings.findChildViewById(rootView, id);
      if (scoreStatus == null) {
        break missingId;
      }

      id = R.id.score_status_sub;
      LinearLayout scoreStatusSub = ViewBindings.findChildViewById(rootView, id);
      if (scoreStatusSub == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.status_text_completed;
      TextView statusTextCompleted = ViewBindings.findChildViewById(rootView, id);
      if (statusTextCompleted == null) {
        break missingId;
      }

      id = R.id.sub_score_board;
      LinearLayout subScoreBoard = ViewBindings.findChildViewById(rootView, id);
      if (subScoreBoard == null) {
        break missingId;
      }

      id = R.id.tv_fLabel;
      TextView tvFLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFLabel == null) {
        break missingId;
      }

      id = R.id.tv_lLabel;
      TextView tvLLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLLabel == null) {
        break missingId;
      }

      id = R.id.tv_Label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_prograssParcent;
      TextView tvPrograssParcent = ViewBindings.findChildViewById(rootView, id);
      if (tvPrograssParcent == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. Arguments must follow the constructor's
      // parameter order exactly; many of them share the TextView or LinearLayout type, so a
      // swapped pair would still compile and bind the wrong views.
      return new FragmentPersonalInfoBinding((ConstraintLayout) rootView, bottomText2, bottonText1,
          circularProgressBar, completedTaskCount, completedTaskText, email, emailField, emailLabel,
          emailPassword, etFName, etLName, incompletedTaskCount, incompletedTaskText, llFNameLayout,
          llLNameLayout, llNameLayout, password, phoneField, phoneLabel, progressBar, scoreBoard,
          scoreHeading, scoreIndicator, scoreIndicatorText, scoreStatus, scoreStatusSub, statusText,
          statusTextCompleted, subScoreBoard, tvFLabel, tvLLabel, tvLabel, tvPrograssParcent);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form so the message names the view, for example a name ending in
    // id/email_field.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception means callers of bind and both inflate overloads never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
