/*
 * The verification modes selectable through the verify URL parameter.
 */
package nortania;

enum VerifyMethod
{
    none,
    ldap
}
