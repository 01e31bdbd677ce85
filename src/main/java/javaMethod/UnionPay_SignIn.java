/*
 * Declares the public class UnionPay_SignIn, which has no members.
 */
package javaMethod;

public class UnionPay_SignIn {

}
