package com.obtevan.poetry.response;

/**
 * 资讯收藏返回
 */
public class CollectionResp extends BaseRespFlag {
}
