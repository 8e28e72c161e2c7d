-- Tables the pipeline reads and writes (MySQL / MariaDB). Load into an empty database:
--   mysql DBNAME < src/main/resources/schema.sql

-- crawled pages and their texts
CREATE TABLE `url` (
  `url_id` int(11) NOT NULL auto_increment,
  `base_id` int(11) default NULL,
  `url` varchar(1024) default NULL,
  `parent_url_id` int(11) default NULL,
  `download_time` datetime default NULL,
  `state` int(11) NOT NULL default '0',
  `level` int(11) default NULL,
  `last_mod` varchar(64) default NULL,
  `new_url` int(11) default NULL,
  `md5` varchar(32) default NULL,
  PRIMARY KEY (`url_id`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `ref_url` LIKE `url`;
ALTER TABLE `ref_url` ADD `topic` varchar(255) default NULL, ADD `cat_id` int(11) default NULL;

CREATE TABLE `page_content` (
  `page_id` int(11) NOT NULL auto_increment,
  `url_id` int(11) NOT NULL default '0',
  `save_time` date default NULL,
  `content` longblob,
  `md5` varchar(32) default NULL,
  `type` varchar(100) default NULL,
  `size` int(11) NOT NULL default '0',
  `state` int(11) NOT NULL default '0',
  PRIMARY KEY (`page_id`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `ref_page_content` LIKE `page_content`;

CREATE TABLE `page_text` (
  `page_id` int(11) NOT NULL,
  `content` longblob,
  `state` int(11) NOT NULL default '0',
  `locale` varchar(16) default NULL,
  PRIMARY KEY (`page_id`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `tagged_page_content` (
  `page_id` int(11) NOT NULL,
  `tagged_content` longblob,
  `size` int(11) NOT NULL default '0',
  `named_entities` longblob,
  PRIMARY KEY (`page_id`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `ref_tagged_page_content` (
  `page_id` int(11) NOT NULL,
  `tagged_content` longblob,
  `size` int(11) NOT NULL default '0',
  PRIMARY KEY (`page_id`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `glossaryterm` (
  `id` int(11) NOT NULL auto_increment,
  `term` varchar(255) default NULL,
  `description` text,
  `source` varchar(255) default NULL,
  `md5` varchar(32) default NULL,
  PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8;

-- keywords
CREATE TABLE `kw_cand_rel` (
  `kw_id` int(11) NOT NULL auto_increment,
  `kw` varchar(255) NOT NULL,
  `kw_weight` decimal(40,30) NOT NULL default '0.000000000000000000000000000000',
  `kw_doc_freq` int(11) NOT NULL default '0',
  `kw_term_freq` int(11) NOT NULL default '0',
  `kw_ref_page` longtext,
  `kw_descr` text,
  `kw_optype` int(11) default NULL,
  `kw_addtype` char(1) NOT NULL default 'a',
  `kw_addtime` timestamp NOT NULL default CURRENT_TIMESTAMP,
  `kw_final_weight` int(11) NOT NULL default '-1',
  `kw_source` varchar(100) default NULL,
  `kw_used` int(2) default '0',
  `in_dict` int(2) default '0',
  `default_type_id` int(11) NOT NULL default '0',
  `pattern_freq` int(11) NOT NULL default '0',
  `ne_freq` int(11) NOT NULL default '0',
  `ne_ref_page` longtext,
  `ne_doc_freq` int(11) NOT NULL default '0',
  PRIMARY KEY  (`kw_id`,`kw_addtype`),
  KEY `kw` (`kw`),
  KEY `kw_weight` (`kw_weight`),
  KEY `kw_doc_freq` (`kw_doc_freq`),
  KEY `kw_term_freq` (`kw_term_freq`),
  KEY `kw_optype` (`kw_optype`),
  KEY `kw_addtime` (`kw_addtime`),
  KEY `kw_final_weight` (`kw_final_weight`),
  KEY `type_id` (`default_type_id`)
) ENGINE=MyISAM AUTO_INCREMENT=1 DEFAULT CHARSET=utf8;

CREATE TABLE `kw_cand_all` LIKE `kw_cand_rel`;
CREATE TABLE `kw_cand` LIKE `kw_cand_rel`;
CREATE TABLE `kw_target` LIKE `kw_cand_rel`;
CREATE TABLE `kw_user_1` LIKE `kw_cand_rel`;

CREATE TABLE `kw_ref` (
  `kw` varchar(255) NOT NULL,
  `kw_weight` decimal(40,30) NOT NULL default '0',
  `kw_term_freq` int(11) NOT NULL default '0',
  `kw_doc_freq` int(11) NOT NULL default '0',
  `kw_ref_page` longtext,
  `in_dict` int(2) default '0',
  `freq` double NOT NULL default '0',
  KEY `kw` (`kw`)
) ENGINE=MyISAM DEFAULT CHARSET=utf8;

CREATE TABLE `sw_list` (
  `sw` varchar(255) NOT NULL,
  KEY `sw` (`sw`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `keyword_type_property` (
  `id` int(11) NOT NULL auto_increment,
  `keyword_id` int(11) NOT NULL,
  `type_id` int(11) NOT NULL,
  `user_id` int(11) NOT NULL,
  `property_name` varchar(100) NOT NULL,
  `property_value` varchar(100) NOT NULL,
  PRIMARY KEY  (`id`),
  UNIQUE KEY `unique` (`keyword_id`,`type_id`,`user_id`,`property_name`)
) ENGINE=MyISAM AUTO_INCREMENT=1 DEFAULT CHARSET=utf8;

-- relations
CREATE TABLE `rel_cand` (
  `id` int(11) NOT NULL auto_increment,
  `source_id` int(11) NOT NULL,
  `target_id` int(11) NOT NULL,
  `target_name` varchar(255) NOT NULL,
  `target_type_id` tinyint(4) NOT NULL,
  `type` char(1) NOT NULL,
  `weight` decimal(40,30) NOT NULL,
  `add_type` char(1) NOT NULL,
  `add_time` bigint(13) NOT NULL default '0',
  `description` text,
  `common_doc` int(11) NOT NULL,
  `common_win` int(11) NOT NULL,
  PRIMARY KEY  (`id`),
  KEY `target_id` (`target_id`),
  KEY `source_id` (`source_id`)
) ENGINE=MyISAM AUTO_INCREMENT=1 DEFAULT CHARSET=utf8;

CREATE TABLE `new_rel_user_1` LIKE `rel_cand`;

CREATE TABLE `rel_user_1` (
  `id` int(11) NOT NULL auto_increment,
  `rel_from` varchar(255) NOT NULL,
  `rel_to` varchar(255) NOT NULL,
  `from_id` int(11) NOT NULL default '0',
  `to_id` int(11) NOT NULL default '0',
  PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8;

-- domain dictionaries (DictGenFromDB, DictMakerFromGlossary, Temp)
CREATE TABLE `construction_dict` (
  `kw` varchar(255) NOT NULL,
  `kwfq` int(11) NOT NULL default '0',
  `descfq` int(11) NOT NULL default '0',
  `stop` int(2) NOT NULL default '0',
  PRIMARY KEY (`kw`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `construction` (
  `stop` int(2) NOT NULL default '0'
) DEFAULT CHARSET=utf8;

CREATE TABLE `en_2000` (
  `kw` varchar(255) NOT NULL,
  PRIMARY KEY (`kw`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `glossary` (
  `id` int(11) NOT NULL auto_increment,
  `term` varchar(255) default NULL,
  `description` text,
  PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8;

CREATE TABLE `construction_company` (
  `id` int(11) NOT NULL auto_increment,
  `pid` int(11) NOT NULL default '0',
  `name` varchar(255) default NULL,
  `alias` varchar(255) default NULL,
  PRIMARY KEY (`id`)
) DEFAULT CHARSET=utf8;
