/*
 * Gives typed, final references to the root and twenty-five child views of the
 * fragment_login_password layout: buttons, text labels, edit fields and the containers grouping
 * them. Both inflate methods build the view tree from that layout and pass its root to bind. bind
 * finds every child by id and either returns a binding with all fields set or throws a
 * NullPointerException naming the first id it could not find. The constructor is private and only
 * bind calls it, so no field of a returned binding is null or reassigned.
 */
package com.torvolio.restopos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvolio.restopos.R;

public final class FragmentLoginPasswordBinding implements ViewBinding {
  /**
   * Top-level view of the layout, exposed only through getRoot; bind casts the root to
   * ConstraintLayout, so the layout's root must be that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Button fields are typed AppCompatButton, so the views with these ids must be of that class or
   * one of its subclasses, otherwise the assignment inside bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton cancelEmailBtn;

  @NonNull
  public final AppCompatButton cancelPasscodeBtn;

  @NonNull
  public final AppCompatButton cancelPasswordBtn;

  /**
   * Fields named with State are EditText, while similarly named fields such as currentPassword and
   * newPasscode are TextView; each type is fixed by the field and enforced when bind assigns the
   * lookup result.
   */
  @NonNull
  public final EditText currentPasscodeState;

  @NonNull
  public final TextView currentPassword;

  @NonNull
  public final EditText currentPasswordState;

  @NonNull
  public final AppCompatButton editPasscodeBtn;

  @NonNull
  public final AppCompatButton editPasswordBtn;

  /**
   * Container fields are LinearLayout references to grouping views inside the root; because they
   * are separate fields, code can act on a whole group through one reference, though the binding
   * itself never does so.
   */
  @NonNull
  public final LinearLayout emailContainer;

  @NonNull
  public final AppCompatButton emailEditBtn;

  @NonNull
  public final TextView emailLable;

  @NonNull
  public final EditText emailPasswordField;

  @NonNull
  public final EditText emailTextField;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final TextView newPasscode;

  @NonNull
  public final EditText newPasscodeState;

  @NonNull
  public final EditText newPasswordState;

  @NonNull
  public final LinearLayout passcodeContainer;

  @NonNull
  public final AppCompatButton setEmailPasswordBtn;

  @NonNull
  public final AppCompatButton setPasscodeBtn;

  @NonNull
  public final AppCompatButton setPasswordBtn;

  @NonNull
  public final TextView tvChangePasscode;

  @NonNull
  public final TextView tvCurrentPasscode;

  @NonNull
  public final TextView tvCurrentPassword;

  @NonNull
  public final TextView tvNewPassword;

  /**
   * Takes one argument per field in the same order as the declarations above, and stores them
   * without checks because bind has already rejected any null.
   */
  private FragmentLoginPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton cancelEmailBtn, @NonNull AppCompatButton cancelPasscodeBtn,
      @NonNull AppCompatButton cancelPasswordBtn, @NonNull EditText currentPasscodeState,
      @NonNull TextView currentPassword, @NonNull EditText currentPasswordState,
      @NonNull AppCompatButton editPasscodeBtn, @NonNull AppCompatButton editPasswordBtn,
      @NonNull LinearLayout emailContainer, @NonNull AppCompatButton emailEditBtn,
      @NonNull TextView emailLable, @NonNull EditText emailPasswordField,
      @NonNull EditText emailTextField, @NonNull LinearLayout loginContainer,
      @NonNull TextView newPasscode, @NonNull EditText newPasscodeState,
      @NonNull EditText newPasswordState, @NonNull LinearLayout passcodeContainer,
      @NonNull AppCompatButton setEmailPasswordBtn, @NonNull AppCompatButton setPasscodeBtn,
      @NonNull AppCompatButton setPasswordBtn, @NonNull TextView tvChangePasscode,
      @NonNull TextView tvCurrentPasscode, @NonNull TextView tvCurrentPassword,
      @NonNull TextView tvNewPassword) {
    this.rootView = rootView;
    this.cancelEmailBtn = cancelEmailBtn;
    this.cancelPasscodeBtn = cancelPasscodeBtn;
    this.cancelPasswordBtn = cancelPasswordBtn;
    this.currentPasscodeState = currentPasscodeState;
    this.currentPassword = currentPassword;
    this.currentPasswordState = currentPasswordState;
    this.editPasscodeBtn = editPasscodeBtn;
    this.editPasswordBtn = editPasswordBtn;
    this.emailContainer = emailContainer;
    this.emailEditBtn = emailEditBtn;
    this.emailLable = emailLable;
    this.emailPasswordField = emailPasswordField;
    this.emailTextField = emailTextField;
    this.loginContainer = loginContainer;
    this.newPasscode = newPasscode;
    this.newPasscodeState = newPasscodeState;
    this.newPasswordState = newPasswordState;
    this.passcodeContainer = passcodeContainer;
    this.setEmailPasswordBtn = setEmailPasswordBtn;
    this.setPasscodeBtn = setPasscodeBtn;
    this.setPasswordBtn = setPasswordBtn;
    this.tvChangePasscode = tvChangePasscode;
    this.tvCurrentPasscode = tvCurrentPasscode;
    this.tvCurrentPassword = tvCurrentPassword;
    this.tvNewPassword = tvNewPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root gets no layout params from a container
    // and the caller must add getRoot wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the inflater returns the layout's root instead
    // of parent, while a non-null parent still supplies layout params; the manual addView below
    // then needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so a missing child id fails the same
    // way in both cases.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and landing on the
    // error path. id is updated before each lookup, so it still holds the id that failed, and
    // because lookups run in the order written, only the first missing view is reported even if
    // several are absent.
    missingId: {
      id = R.id.cancel_email_btn;
      // findChildViewById searches the descendants of rootView and returns null when nothing
      // matches; a match of the wrong class throws ClassCastException at this assignment rather
      // than reaching the null check.
      AppCompatButton cancelEmailBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelEmailBtn == null) {
        break missingId;
      }

      id = R.id.cancel_passcode_btn;
      AppCompatButton cancelPasscodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelPasscodeBtn == null) {
        break missingId;
      }

      id = R.id.cancel_password_btn;
      AppCompatButton cancelPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelPasswordBtn == null) {
        break missingId;
      }

      id = R.id.current_passcode_state;
      EditText currentPasscodeState = ViewBindings.findChildViewById(rootView, id);
      if (currentPasscodeState == null) {
        break missingId;
      }

      // This id is the camel-case currentPassword, while the next lookup uses
      // current_password_state; both must exist in the layout exactly as spelled, and a renamed id
      // is reported as missing instead of being matched loosely.
      id = R.id.currentPassword;
      TextView currentPassword = ViewBindings.findChildViewById(rootView, id);
      if (currentPassword == null) {
        break missingId;
      }

      id = R.id.current_password_state;
      EditText currentPasswordState = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordState == null) {
        break missingId;
      }

      id = R.id.edit_passcode_btn;
      AppCompatButton editPasscodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (editPasscodeBtn == null) {
        break missingId;
      }

      id = R.id.edit_password_btn;
      AppCompatButton editPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (editPasswordBtn == null) {
        break missingId;
      }

      id = R.id.email_container;
      LinearLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = R.id.email_edit_btn;
      AppCompatButton emailEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (emailEditBtn == null) {
        break missingId;
      }

      id = R.id.emailLable;
      TextView emailLable = ViewBindings.findChildViewById(rootView, id);
      if (emailLable == null) {
        break missingId;
      }

      id = R.id.email_password_field;
      EditText emailPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (emailPasswordField == null) {
        break missingId;
      }

      id = R.id.email_text_field;
      EditText emailTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailTextField == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      // newPasscode and new_passcode_state are separate ids bound to a TextView and an EditText;
      // removing either from the layout makes bind throw even if the other is present.
      id = R.id.newPasscode;
      TextView newPasscode = ViewBindings.findChildViewById(rootView, id);
      if (newPasscode == null) {
        break missingId;
      }

      id = R.id.new_passcode_state;
      EditText newPasscodeState = ViewBindings.findChildViewById(rootView, id);
      if (newPasscodeState == null) {
        break missingId;
      }

      id = R.id.new_password_state;
      EditText newPasswordState = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordState == null) {
        break missingId;
      }

      id = R.id.passcode_container;
      LinearLayout passcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (passcodeContainer == null) {
        break missingId;
      }

      id = R.id.set_email_password_btn;
      AppCompatButton setEmailPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (setEmailPasswordBtn == null) {
        break missingId;
      }

      id = R.id.set_passcode_btn;
      AppCompatButton setPasscodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (setPasscodeBtn == null) {
        break missingId;
      }

      id = R.id.set_password_btn;
      AppCompatButton setPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (setPasswordBtn == null) {
        break missingId;
      }

      id = R.id.tv_changePasscode;
      TextView tvChangePasscode = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePasscode == null) {
        break missingId;
      }

      id = R.id.tv_currentPasscode;
      TextView tvCurrentPasscode = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPasscode == null) {
        break missingId;
      }

      id = R.id.tv_currentPassword;
      TextView tvCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPassword == null) {
        break missingId;
      }

      id = R.id.tv_newPassword;
      TextView tvNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPassword == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null; the ConstraintLayout cast on
      // rootView is the last check and throws ClassCastException for a root of any other class.
      return new FragmentLoginPasswordBinding((ConstraintLayout) rootView, cancelEmailBtn,
          cancelPasscodeBtn, cancelPasswordBtn, currentPasscodeState, currentPassword,
          currentPasswordState, editPasscodeBtn, editPasswordBtn, emailContainer, emailEditBtn,
          emailLable, emailPasswordField, emailTextField, loginContainer, newPasscode,
          newPasscodeState, newPasswordState, passcodeContainer, setEmailPasswordBtn,
          setPasscodeBtn, setPasswordBtn, tvChangePasscode, tvCurrentPasscode, tvCurrentPassword,
          tvNewPassword);
    }
    // Example: if emailLable is absent but the ten lookups before it succeed, id is left at
    // R.id.emailLable, the break lands here, and getResourceName turns that number into a name of
    // the form package:id/emailLable, giving the message "Missing required view with ID: "
    // followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
