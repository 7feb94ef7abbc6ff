package com.melvirex.priviaapp;

/**
 * Ids of the variables declared by the data-binding layouts, as passed to
 * ViewDataBinding.setVariable; _all stands for every variable.
 */
public class BR {
    /**
     * 0 is reserved: notifying _all refreshes every binding expression.
     */
    public static final int _all = 0;

    /**
     * Each id must stay unique, since bindings look up variables by these numbers.
     */
    public static final int appointment = 1;

    public static final int appointments = 2;

    public static final int features = 3;

    public static final int insuranceInfo = 4;

    public static final int memberInfo = 5;

    public static final int viewModel = 6;

    // Set by ViewInsuranceFragment, but no layout declares it, so no binding accepts it.
    public static final int clickHandler = 7;
}
