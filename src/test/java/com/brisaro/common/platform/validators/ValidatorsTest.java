/*
 * Calls each validator's static isValid on accepted and rejected samples, one test per form field;
 * each rejected sample breaks a single rule, such as a missing domain, a space, or a length
 * outside the range.
 */
package com.brisaro.common.platform.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the login, sign-up and recover forms let through. */
public class ValidatorsTest {

    @Test
    public void emailNeedsOneAtAndADomain() {
        assertTrue(EmailValidator.isValid("anna.smith@mail.example.com"));
        assertFalse(EmailValidator.isValid("anna.smith"));
        assertFalse(EmailValidator.isValid("anna@"));
        assertFalse(EmailValidator.isValid("an na@mail.com"));
        // null is rejected instead of throwing.
        assertFalse(EmailValidator.isValid(null));
    }

    @Test
    public void userNameIsThreeToTwentyPlainCharacters() {
        assertTrue(UserNameValidator.isValid("anna_92"));
        assertFalse(UserNameValidator.isValid("an"));
        assertFalse(UserNameValidator.isValid("anna smith"));
        // 21 characters, one over the limit.
        assertFalse(UserNameValidator.isValid("a23456789012345678901"));
    }

    @Test
    public void passwordIsFourToTwentyCharactersWithoutSpaces() {
        assertTrue(PasswordValidator.isValid("s3cr&t!"));
        assertFalse(PasswordValidator.isValid("abc"));
        assertFalse(PasswordValidator.isValid("two words"));
        // The empty string fails the four-character minimum.
        assertFalse(PasswordValidator.isValid(""));
    }
}
