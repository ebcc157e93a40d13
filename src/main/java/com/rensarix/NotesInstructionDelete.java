/*
 * Declares an empty class that has no fields or methods.
 */
package com.rensarix;

public class NotesInstructionDelete
{
}
