package com.jh.news.forum.bean;

/**
 * The answer of a news info query.
 */
public class NewsInfoDto {
}
