package com.weldenia.pr.service.model;

/**
 * res/raw/results.json 中的一项
 */
public class ResultsModel {
}
