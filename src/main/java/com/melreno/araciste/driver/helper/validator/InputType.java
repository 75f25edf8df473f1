/*
 * Lists seven input categories, from phone and mail to password and message.
 */
package com.melreno.araciste.driver.helper.validator;

public enum InputType {
    PHONE,
    NAME,
    SURNAME,
    MAIL,
    PASSWORD,
    MESSAGE,
    NAME_SURNAME
}
