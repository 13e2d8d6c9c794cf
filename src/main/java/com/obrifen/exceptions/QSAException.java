/*
 * Checked exception that carries a QSAErrors code, together with an optional underlying exception.
 */
package com.obrifen.exceptions;

import com.obrifen.constants.QSAErrors;

public class QSAException extends Exception{
    private static final long serialVersionUID = 1L;
    private Exception exception;
    private QSAErrors qsaErrors;
    
    /**
     * The underlying exception is kept in its own field rather than passed to Exception, so
     * getCause() and getMessage() return null.
     */
    public QSAException(QSAErrors qsaErrors, Exception exception){
        this.exception = exception;
        this.qsaErrors = qsaErrors;
    }

    public Exception getException() {
        return exception;
    }

    public QSAErrors getQsaErrors() {
        return qsaErrors;
    }
}
