package com.jh.news.disclose.model;

/** The screen told of an arrived disclosure (reader report). */
public interface IDisclosedArrive {
}
