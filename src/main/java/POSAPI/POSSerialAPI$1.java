/*
 * Declares an empty public class in the POSAPI package, with no members.
 */
package POSAPI;

public class POSSerialAPI$1
{
}
