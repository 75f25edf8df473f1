/*
 * Holds fixed minimum lengths for validation, eight for passwords and two for names or surnames,
 * exposed through getters only.
 */
package com.melreno.araciste.driver.helper.validator;

class ValidatorConfig {
    private int minPasswordLength = 8;
    private int minNameSurnameLength = 2;

    public ValidatorConfig () {

    }

    public int getMinPasswordLength () {
        return minPasswordLength;
    }

    public int getMinNameSurnameLength() {
        return this.minNameSurnameLength;
    }
}
