package com.qualador.spotfilter.filter.exception;

/**
 * Thrown when the filter gets fewer items than one full row of the grid.
 */
public class GridSizeException extends Exception {
}
