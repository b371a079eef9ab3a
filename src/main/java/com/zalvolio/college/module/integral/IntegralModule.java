/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvolio.college.module.integral;

public class IntegralModule {
}
