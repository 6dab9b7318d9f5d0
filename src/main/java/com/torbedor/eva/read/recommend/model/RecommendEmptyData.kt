/*
 * Empty marker type that selects RecommendEmptyBinder in a multitype list.
 */
package com.torbedor.eva.read.recommend.model

class RecommendEmptyData
