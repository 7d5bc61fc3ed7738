package com.ti.et.reviewws.controller;

/**
 * The listeners of the quick poll question active in the page the document shows. The quick poll
 * controller of the classroom keeps it.
 */
public class ActiveQPInPageIterator {
}
