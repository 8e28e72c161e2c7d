/*
 * Maps rows of the page, reference-page, tagged-page, URL and glossary tables to data objects over
 * one JDBC connection, writes such objects and keyword and relation candidates back, and runs
 * table maintenance statements. Read methods prepare a statement per call, page through a table
 * with an offset,count LIMIT in id order, close the result set and statement in finally, and on
 * any failure print the stack trace and return what they hold (an empty or partial list, or null).
 * Several writers keep a prepared statement in a field, created on first use and reused by every
 * later call on the same instance. One lazily created plain Statement is shared by execute,
 * executeQuery, use and the index helpers. setDB or setCon must run before any database method,
 * and the Properties accessors delegate to the object given to the constructor.
 */
package com.evvavo.db;

import com.evvavo.data.AbstractPageContent;
import com.evvavo.data.GlossaryTerm;
import com.evvavo.data.IPageContent;
import com.evvavo.data.ITaggedPageContent;
import com.evvavo.data.NERec;
import com.evvavo.data.PageContent;
import com.evvavo.data.PageRec;
import com.evvavo.data.PageText;
import com.evvavo.data.PersonRec;
import com.evvavo.data.RankRec;
import com.evvavo.data.RefPageContent;
import com.evvavo.data.RefUrl;
import com.evvavo.data.TaggedPageContent;
import com.evvavo.data.TaggedRefPageContent;
import com.evvavo.data.TargetRankRec;
import com.evvavo.data.Url;
import com.evvavo.util.DateParser;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Final class; all of its state is the connection, the Properties reference, the lazily cached
 * statements and one date formatter.
 */
public final class DBUtils {
    // SQL\u8bed\u53e5\u7684\u53d8\u91cf
    private final static String queryKeywordSql = "select * from kw_cand where kw=?";
    /**
     * Six placeholders, bound by saveRef in column order: keyword text, weight, term frequency,
     * document frequency, reference page list and the in_dict flag.
     */
    private final static String insertRefKeywordSql = "insert into kw_ref(kw,kw_weight,kw_term_freq,kw_doc_freq,kw_ref_page,in_dict) values(?,?,?,?,?,?)";
    /**
     * Thirteen placeholders bound by save in column order; kw_addtype is fixed to 'a' in the text,
     * so every row this inserts carries that add type.
     */
    private final static String insertCandKeywordSql = "insert into kw_cand_all(kw_id,kw,kw_weight,kw_term_freq,kw_doc_freq,kw_ref_page,in_dict,default_type_id,kw_addtime,pattern_freq,ne_freq,ne_ref_page,ne_doc_freq,kw_addtype) values(?,?,?,?,?,?,?,?,?,?,?,?,?,'a')";
    private final static String delCandKeywordSql = "truncate kw_cand_all";
    private final static String delTargetKeywordSql = "truncate kw_target";
    private final static String delRefKeywordSql = "truncate kw_ref";
    /**
     * Connection used by every database method; it stays null until setDB or setCon runs, so
     * earlier calls fail: reads that catch Throwable print the error and return an empty list or
     * null, the others throw.
     */
    private Connection con;

    /*
     * 获得page_content中的页面总数
     */
    private String countPageCountSql = "select count(*) as cnt from page_content";
    // 获得ref_page_content中的页面总数
    private String countRefPageCountSql = "select count(*) as cnt from ref_page_content";

    /**
     * Backs the Properties delegate methods near the end of the class; it is assigned once in a
     * constructor and never replaced.
     */
    private final Properties prop;

    /**
     * Calls initMapping, whose body is empty, then stores the given Properties reference; no
     * connection is opened here.
     */
    public DBUtils(Properties prop) {
        initMapping();
        this.prop = prop;
    }

    /**
     * Leaves prop null, so contains, get, getProperty, setProperty and the other delegates throw
     * NullPointerException, and getProperties returns null.
     */
    public DBUtils() {
        this.prop = null;
    }

    /**
     * MySQL-style "limit offset,count": the first parameter is the number of rows to skip and the
     * second the most rows returned; ordering by page_id keeps windows consecutive, e.g. start 0
     * size 100, then start 100 size 100.
     */
    private static String queryPageContentSql = "select * from page_content order by page_id limit ?,?";

    private static String queryPageContentByIdSql = "select * from page_content where page_id = ?";

    private static String queryRefUrlSql = "select * from ref_url order by url_id asc limit ?,?";

    private static String queryRefPageContentSql = "select * from ref_page_content order by page_id limit ?,?";

    private static String queryTaggedPageContentSql = "select * from tagged_page_content order by page_id limit ?,?";

    private static String queryTaggedPageContentByIdSql = "select * from tagged_page_content where page_id = ?";

    private static String queryGlossaryTermSql = "select * from glossaryterm order by id limit ?,?";

    private static String distributeQueryRefPageContentSql = "select * from ref_page_content order by page_id limit ?,?";

    private static String insertTaggedRefPageContentSql = "insert into ref_tagged_page_content (page_id,tagged_content,size) values(?,?,?)";

    /**
     * Seven placeholders bound by insertRelation; rel_addtime receives a formatted text timestamp
     * and rel_addtype is fixed to 'a'.
     */
    private static String insertRelationSql = "insert into rel_cand (rel_from,rel_to,rel_weight,rel_type,rel_addtime,common_doc,common_win,rel_addtype) values(?,?,?,?,?,?,?,'a')";

    /**
     * Eight placeholders bound by insertPageContent0 in this column order; page_id is supplied by
     * the caller here, while insertRefPageContentSql below leaves page_id out of its column list.
     */
    private static String insertPageContentSql = "insert into page_content (page_id,url_id,save_time,content,MD5,Type,size,state) values(?,?,?,?,?,?,?,?)";

    private static String distributeQueryPageContentSql = "select * from page_content order by page_id limit ?,?";

    private String countTextCountSql = "select count(*) as cnt from page_text";

    private static String distributeQueryPageTextSql = "select * from page_text order by page_id limit ?,?";

    private static String insertTaggedPageContentSql = "insert into tagged_page_content (page_id,tagged_content,size,named_entities) values(?,?,?,?)";

    private static String insertTaggedPageContentWithPOSSql = "insert into tagged_page_content (page_id,tagged_content,size) values(?,?,?)";

    private static String insertTaggedPageContentWithNESql = "insert into tagged_page_content (page_id,named_entities) values(?,?)";

    /**
     * Bound by updateTaggedPageContentWithPOS in order: tagged content, size, then the page_id of
     * the WHERE clause.
     */
    private static String updateTaggedPageContentWithPOSSql = "update tagged_page_content set tagged_content=?,size=? where page_id=?";

    /**
     * Bound by updateTaggedPageContentWithNE: the named-entity blob first, then page_id.
     */
    private static String updateTaggedPageContentWithNESql = "update tagged_page_content set named_entities = ? where page_id =?";

    private static String updateRefUrlSql = "update ref_url set state=? where url_id =?";

    private static String updateUrlSql = "update url set state=? where url_id =?";

    private static String insertRefPageContentSql = "insert into ref_page_content (url_id,save_time,content,MD5,Type,size,state) values(?,?,?,?,?,?,?)";

    private static String updateRefPageContenSql = "update ref_page_content set state=? where page_id =?";

    private static String updatePageContenSql = "update page_content set state=? where page_id =?";

    private static String updatePageTextSql = "update page_text set state=? where page_id =?";

    private static String queryTaggedRefPageContentSql = "select * from tagged_page_content order by page_id limit ?,?";

    /**
     * Cached by insertTaggedPageContent on first use and reused afterwards; each call overwrites
     * its parameters, and it is released only with the connection.
     */
    PreparedStatement insertTaggedPageContentStat;

    PreparedStatement updateTaggedPageContentStatWithPOS;

    PreparedStatement updateTaggedPageContentStatWithNE;

    private void initMapping() {
    }

    public void setDB(String driver, String url, String username,
            String password) throws Exception {
        // Loading the class by name registers the JDBC driver so DriverManager can pick it for the
        // URL; an unknown name throws ClassNotFoundException before any connection is made.
        Class.forName(driver); // 获取连接
        con = DriverManager.getConnection(url, username, password);
    }

    /**
     * A COUNT(*) query always yields exactly one row, so rs.next() is true and the -1 start value
     * is replaced on success; SQL errors propagate after the finally block has closed the result
     * set and statement.
     */
    public int queryPageContentRecords() throws SQLException {
        PreparedStatement stat = con.prepareStatement(countPageCountSql);
        int cnt = -1;
        ResultSet rs = null;
        try {
            rs = stat.executeQuery();
            rs.next();
            cnt = rs.getInt("cnt");
        } finally {
            if (rs != null) {
                rs.close();
            }
            stat.close();
        }
        return cnt;
    }

    /**
     * Counts every row of page_text with the same one-row COUNT pattern as above; the query text
     * binds no parameter.
     */
    public int queryPageTextRecords(int state) throws SQLException {
        PreparedStatement stat = con.prepareStatement(countTextCountSql);
        int cnt = -1;
        ResultSet rs = null;
        try {
            rs = stat.executeQuery();
            rs.next();
            cnt = rs.getInt("cnt");
        } finally {
            if (rs != null) {
                rs.close();
            }
            stat.close();
        }
        return cnt;
    }

    public int queryRefPageContentRecords() throws SQLException {
        PreparedStatement stat = con.prepareStatement(countRefPageCountSql);
        ResultSet rs = null;
        int cnt = -1;
        try {
            rs = stat.executeQuery();
            rs.next();
            cnt = rs.getInt("cnt");
        } finally {
            if (rs != null) {
                rs.close();
            }
            stat.close();
        }
        return cnt;
    }

    /**
     * The loop returns on its first row, so at most one object is built; no matching row, or any
     * error (printed), yields null, and the finally block still closes the result set and
     * statement before the return takes effect.
     */
    public PageContent queryDistributePageContentById(int pageId) {
        try {
            PreparedStatement stat = con.prepareStatement(queryPageContentByIdSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, pageId);
                rs = stat.executeQuery();
                while (rs.next()) {
                    PageContent page = new PageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setContent(rs.getBlob("content"));
                    page.setSaveTime(rs.getDate("save_time"));
                    page.setSize(rs.getInt("size"));
                    page.setState(rs.getInt("state"));
                    page.setType(rs.getString("type"));
                    return page;
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The list capacity is size, and new ArrayList with a negative size throws
     * IllegalArgumentException outside the try, so that case reaches the caller instead of being
     * printed.
     */
    public List<PageContent> queryPageContent(int start, int size) {
        List<PageContent> result = new ArrayList<PageContent>(size);
        try {
            PreparedStatement stat = con.prepareStatement(queryPageContentSql);
            ResultSet rs = null;
            try {
                // Offset and count for the LIMIT: start 200 with size 50 returns at most the 201st
                // to 250th rows in page_id order; past the end the list comes back empty.
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    PageContent page = new PageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setContent(rs.getBlob("content"));
                    page.setSaveTime(rs.getDate("save_time"));
                    page.setSize(rs.getInt("size"));
                    page.setState(rs.getInt("state"));
                    page.setType(rs.getString("type"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从数据库中读取分布数据的文本数据
     * 
     * @param start
     * @param size
     */
    public List<PageText> queryDistributePageText(int state, int start, int size) {
        List<PageText> result = new ArrayList<PageText>(size);
        try {
            PreparedStatement stat = con
                    .prepareStatement(distributeQueryPageTextSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    PageText page = new PageText();
                    page.setPageId(rs.getInt("page_id"));
                    page.setContent(rs.getBlob("content"));
                    page.setState(rs.getInt("state"));
                    page.setLocale(rs.getString("locale"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the same rows and fields as queryPageContent, but returns them as IPageContent so the
     * list can be handled alongside reference-page content.
     */
    public List<IPageContent> queryDistributePageContent(int start, int size) {
        List<IPageContent> result = new ArrayList<IPageContent>(size);
        try {
            PreparedStatement stat = con
                    .prepareStatement(distributeQueryPageContentSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    PageContent page = new PageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setContent(rs.getBlob("content"));
                    page.setSaveTime(rs.getDate("save_time"));
                    page.setSize(rs.getInt("size"));
                    page.setState(rs.getInt("state"));
                    page.setType(rs.getString("type"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从数据库中读取分布数据的页面数据
     * 
     * @param start
     * @param size
     */
    public synchronized List<PageContent> queryDistributePageContentNoReapeat(
            int start, int size) {
        List<PageContent> result = new ArrayList<PageContent>(size);
        try {
            PreparedStatement stat = con
                    .prepareStatement(distributeQueryPageContentSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    PageContent page = new PageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setContent(rs.getBlob("content"));
                    page.setSaveTime(rs.getDate("save_time"));
                    page.setSize(rs.getInt("size"));
                    page.setState(rs.getInt("state"));
                    page.setType(rs.getString("type"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从数据库中读取参考页面数据
     * 
     * @param start
     * @param size
     * @param state
     */
    public List<IPageContent> queryDistributeRefPageContent(int start, int size,
            int state) {
        List<IPageContent> result = new ArrayList<IPageContent>(size);
        try {
            PreparedStatement stat = con
                    .prepareStatement(distributeQueryRefPageContentSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    RefPageContent page = new RefPageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setContent(rs.getBlob("content"));
                    page.setSaveTime(rs.getDate("save_time"));
                    page.setSize(rs.getInt("size"));
                    page.setState(rs.getInt("state"));
                    page.setType(rs.getString("type"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<RefPageContent> queryRefPageContent(int start, int size) {
        List<RefPageContent> result = new ArrayList<RefPageContent>(size);
        try {
            PreparedStatement stat = con
                    .prepareStatement(queryRefPageContentSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    RefPageContent page = new RefPageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setContent(rs.getBlob("content"));
                    page.setSaveTime(rs.getDate("save_time"));
                    page.setSize(rs.getInt("size"));
                    page.setState(rs.getInt("state"));
                    page.setType(rs.getString("type"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds TaggedRefPageContent objects holding page_id, tagged content and size; named_entities
     * is not read.
     */
    public List<ITaggedPageContent> queryTaggedRefPageContent(int start, int size) {
        List<ITaggedPageContent> result = new ArrayList<ITaggedPageContent>(
                size);
        try {
            PreparedStatement stat = con
                    .prepareStatement(queryTaggedRefPageContentSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    TaggedRefPageContent page = new TaggedRefPageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setTaggedContent(rs.getBlob("tagged_content"));
                    page.setSize(rs.getInt("size"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the ref variants, also reads the named_entities blob into each TaggedPageContent.
     */
    public List<TaggedPageContent> queryTaggedPageContent(int start, int size) {
        List<TaggedPageContent> result = new ArrayList<TaggedPageContent>(size);
        try {
            ResultSet rs = null;
            PreparedStatement stat = con
                    .prepareStatement(queryTaggedPageContentSql);
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    TaggedPageContent page = new TaggedPageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setTaggedContent(rs.getBlob("tagged_content"));
                    page.setNamedEntities(rs.getBlob("named_entities"));
                    page.setSize(rs.getInt("size"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first row for the page id or null; errors are printed and also give null.
     */
    public TaggedPageContent queryTaggedPageContentByPageId(int pageId) {
        try {
            ResultSet rs = null;
            PreparedStatement stat = con
                    .prepareStatement(queryTaggedPageContentByIdSql);
            try {
                stat.setInt(1, pageId);
                rs = stat.executeQuery();
                while (rs.next()) {
                    TaggedPageContent page = new TaggedPageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setTaggedContent(rs.getBlob("tagged_content"));
                    page.setNamedEntities(rs.getBlob("named_entities"));
                    page.setSize(rs.getInt("size"));
                    return page;
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the tagged_page_content query but wraps each row as TaggedRefPageContent through the
     * interface, copying page_id, tagged content and size only.
     */
    public List<ITaggedPageContent> queryRefTaggedPageContent(int start, int size) {
        List<ITaggedPageContent> result = new ArrayList<ITaggedPageContent>(
                size);
        try {
            ResultSet rs = null;
            PreparedStatement stat = con
                    .prepareStatement(queryTaggedPageContentSql);
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    ITaggedPageContent page = new TaggedRefPageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setTaggedContent(rs.getBlob("tagged_content"));
                    page.setSize(rs.getInt("size"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Binds page_id, tagged blob, size and named-entity blob into the cached statement; with
     * autocommit off the row becomes visible only after commit.
     */
    public void insertTaggedPageContent(TaggedPageContent content)
            throws SQLException {
        if (insertTaggedPageContentStat == null)
            insertTaggedPageContentStat = con
                    .prepareStatement(insertTaggedPageContentSql);
        try {
            insertTaggedPageContentStat.setInt(1, content.getPageId());
            insertTaggedPageContentStat.setBlob(2, content.getTaggedContent());
            insertTaggedPageContentStat.setInt(3, content.getSize());
            insertTaggedPageContentStat.setBlob(4, content.getNamedEntities());
            // Errors are printed and handed on to the caller.
            insertTaggedPageContentStat.execute();
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reuses one cached statement; an update that matches no page_id changes nothing and raises no
     * error.
     */
    public void updateTaggedPageContentWithPOS(TaggedPageContent content)
            throws SQLException {
        if (updateTaggedPageContentStatWithPOS == null)
            updateTaggedPageContentStatWithPOS = con
                    .prepareStatement(updateTaggedPageContentWithPOSSql);
        try {
            updateTaggedPageContentStatWithPOS.setBlob(1,
                    content.getTaggedContent());
            updateTaggedPageContentStatWithPOS.setInt(2, content.getSize());
            updateTaggedPageContentStatWithPOS.setInt(3, content.getPageId());
            updateTaggedPageContentStatWithPOS.execute();
        } catch (Throwable e) {
            e.printStackTrace();
            // Rethrowing the caught Throwable compiles under the declared SQLException through
            // precise rethrow: only SQLException or unchecked exceptions can reach this catch.
            throw e;
        }
    }

    /**
     * Rewrites only named_entities for the given page_id, leaving tagged_content and size as they
     * were.
     */
    public void updateTaggedPageContentWithNE(TaggedPageContent content)
            throws SQLException {
        if (updateTaggedPageContentStatWithNE == null)
            updateTaggedPageContentStatWithNE = con
                    .prepareStatement(updateTaggedPageContentWithNESql);
        try {
            updateTaggedPageContentStatWithNE.setBlob(1,
                    content.getNamedEntities());
            updateTaggedPageContentStatWithNE.setInt(2, content.getPageId());
            updateTaggedPageContentStatWithNE.execute();
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Prepares a fresh statement per call and closes it in finally; nothing is cached, and errors
     * go straight to the caller.
     */
    public void insertTaggedRefPageContent(ITaggedPageContent content)
            throws SQLException {
        PreparedStatement stat = con
                .prepareStatement(insertTaggedRefPageContentSql);
        try {
            stat.setInt(1, content.getPageId());
            stat.setBlob(2, content.getTaggedContent());
            stat.setInt(3, content.getSize());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Splits the binding into insertPageContent0 so that transferPageContent can bind rows into a
     * statement from another connection.
     */
    public void insertPageContent(IPageContent content) throws SQLException {
        PreparedStatement stat = con.prepareStatement(insertPageContentSql);
        try {
            insertPageContent0(content, stat);
        } finally {
            stat.close();
        }
    }

    /**
     * The caller owns the statement and closes it; the save time passes through
     * DateParser.getGMTDate and becomes a java.sql.Date from its millisecond value before the row
     * executes immediately.
     */
    private void insertPageContent0(IPageContent content,
            PreparedStatement stat) throws SQLException {
        stat.setInt(1, content.getPageId());
        stat.setInt(2, content.getUrlId());
        stat.setDate(3, new Date(
                DateParser.getGMTDate(content.getSaveTime()).getTime()));
        stat.setBlob(4, content.getContent());
        stat.setString(5, content.getMd5());
        stat.setString(6, content.getType());
        stat.setInt(7, content.getSize());
        stat.setInt(8, content.getState());
        stat.execute();
    }

    /**
     * Same fields as insertPageContent0 shifted one position left, because page_id is absent from
     * the column list.
     */
    public void insertRefPageContent(AbstractPageContent content)
            throws SQLException {
        PreparedStatement stat = con.prepareStatement(insertRefPageContentSql);
        try {
            stat.setInt(1, content.getUrlId());
            stat.setDate(2, new Date(
                    DateParser.getGMTDate(content.getSaveTime()).getTime()));
            stat.setBlob(3, content.getContent());
            stat.setString(4, content.getMd5());
            stat.setString(5, content.getType());
            stat.setInt(6, content.getSize());
            stat.setInt(7, content.getState());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Writes only the state column of the url row whose url_id matches; a missing id updates
     * nothing.
     */
    public void updateUrl(Url content) throws SQLException {
        PreparedStatement stat = con.prepareStatement(updateUrlSql);
        try {
            stat.setInt(1, content.getState());
            stat.setInt(2, content.getUrlId());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Same pattern as updateUrl against ref_url.
     */
    public void updateRefUrl(RefUrl content) throws SQLException {
        PreparedStatement stat = con.prepareStatement(updateRefUrlSql);
        try {
            stat.setInt(1, content.getState());
            stat.setInt(2, content.getUrlId());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Stores the PageText state for its page_id, the only column changed.
     */
    public void updatePageText(PageText content) throws SQLException {
        PreparedStatement stat = con.prepareStatement(updatePageTextSql);
        try {
            stat.setInt(1, content.getState());
            stat.setInt(2, content.getPageId());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Sets only state for the page_id; the content and other columns stay as stored.
     */
    public void updatePageContent(IPageContent content) throws SQLException {
        PreparedStatement stat = con.prepareStatement(updatePageContenSql);
        try {
            stat.setInt(1, content.getState());
            stat.setInt(2, content.getPageId());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Same state-only update against ref_page_content.
     */
    public void updateRefPageContent(AbstractPageContent content)
            throws SQLException {
        PreparedStatement stat = con.prepareStatement(updateRefPageContenSql);
        try {
            stat.setInt(1, content.getState());
            stat.setInt(2, content.getPageId());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * 將page_content複製到目標數據庫
     *
     * @param url
     * @return 返回page_content的總記錄數
     */
    public int transferPageContent(String url, String user, String pwd,
            int size) {
        int maxRecords = 0;
        try {
            Connection targetCon = null;
            try {
                // The target driver is loaded by this fixed class name, independent of the driver
                // passed to setDB.
                Class.forName("com.mysql.jdbc.Driver"); // 獲取連接
                targetCon = DriverManager.getConnection(url, user, pwd);
                // With autocommit off, inserts into the target build up until the commit at the
                // end of each window.
                targetCon.setAutoCommit(false);
            } catch (Throwable e) {
                e.printStackTrace();
                return 0;
            }
            // The count is taken once; rows added to the source after this point can fall outside
            // the windows and stay uncopied.
            maxRecords = queryPageContentRecords();
            int start = 0;
            PreparedStatement stat = con
                    .prepareStatement(queryPageContentSql);
            // If the target connection could not be opened above, the method has returned 0.
            PreparedStatement targetStat = targetCon
                    .prepareStatement(insertPageContentSql);

            // Worked case: maxRecords 250 and size 100 query offsets 0, 100 and 200, then stop at
            // 300; with maxRecords 200 the third query at offset 200 returns no rows and commits
            // an empty batch. A size of 0 never advances start.
            while (start <= maxRecords) {
                System.out.println("Total: " + maxRecords + " Current: "
                        + start);
                ResultSet rs;
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                // start moves forward before the rows are read, so the next pass asks for the
                // following window.
                start += size;

                while (rs.next()) {
                    IPageContent page = new PageContent();
                    page.setPageId(rs.getInt("page_id"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setContent(rs.getBlob("content"));
                    page.setSaveTime(rs.getDate("save_time"));
                    page.setSize(rs.getInt("size"));
                    page.setState(rs.getInt("state"));
                    page.setType(rs.getString("type"));
                    // A row whose insert fails is printed and skipped; the rest of the window
                    // still runs and is committed.
                    try {
                        insertPageContent0(page, targetStat);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Committing per window keeps each target transaction to at most size rows.
                targetCon.commit();
                rs.close();
            }
            stat.close();
            targetStat.close();
            // Autocommit is restored before closing so the target connection ends in its default
            // mode.
            targetCon.setAutoCommit(true);
            targetCon.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return maxRecords;
    }

    /**
     * Closes the connection if it is still open when the object is collected; the JVM gives no
     * guarantee when, or whether, this runs.
     */
    @Override
    protected void finalize() throws Throwable {
        if (con != null && !con.isClosed()) {
            con.close();
        }

        super.finalize();
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Each ref_url row becomes a RefUrl with url, id, md5, state, level, topic and cat_id, ordered
     * by url_id.
     */
    public List<RefUrl> queryRefUrl(int start, int size) {
        List<RefUrl> result = new ArrayList<RefUrl>(size);
        try {
            PreparedStatement stat = con.prepareStatement(queryRefUrlSql);
            ResultSet rs = null;
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    RefUrl page = new RefUrl();
                    page.setUrl(rs.getString("url"));
                    page.setUrlId(rs.getInt("url_id"));
                    page.setMd5(rs.getString("md5"));
                    page.setState(rs.getInt("state"));
                    page.setLevel(rs.getInt("level"));
                    page.setTopic(rs.getString("topic"));
                    page.setCatid(rs.getInt("cat_id"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties kw_ref through the shared Statement; SQL errors reach the caller.
     */
    public void truncateRefWords() throws SQLException {
        execute("truncate kw_ref");
    }

    public void truncateTargetKeyword() throws SQLException {
        execute("truncate kw_target");
    }

    /**
     * Empties kw_cand_all, the table saveCandKeyword writes into.
     */
    public void truncateCandKeyword() throws SQLException {
        execute("truncate kw_cand_all");
    }

    /**
     * Prepared lazily by saveRefKeyword and saveCandKeyword and reused for every later row on this
     * instance.
     */
    private PreparedStatement insertRefKeywordStat, insertCandKeywordStat;

    public void saveRefKeyword(RankRec rec, String key) throws SQLException {
        if (insertRefKeywordStat == null)
            insertRefKeywordStat = con.prepareStatement(insertRefKeywordSql);
        saveRef(rec, key, insertRefKeywordStat);
    }

    /**
     * Fixed values fill the columns the record doesn't provide: weight 0, document frequency 0 and
     * an empty reference page list; errors are printed with the key and swallowed, so one failing
     * row doesn't stop a caller looping over many.
     */
    private void saveRef(RankRec rec, String key, PreparedStatement stat) {
        try {
            stat.setString(1, rec.present);
            stat.setBigDecimal(2, new BigDecimal(0));
            stat.setInt(3, (int) rec.frequency);
            stat.setInt(4, 0);
            stat.setString(5, "");
            // in_dict becomes 1 when maxFreqPerPage is -1 and 0 for any other value.
            stat.setInt(6, rec.maxFreqPerPage == -1 ? 1 : 0);
            if (stat == insertCandKeywordStat)
                stat.setDate(7,
                        new Date(DateParser.getCurrentGMT().getTime()));
            stat.execute();
        } catch (Throwable e) {
            System.out.println(key);
            e.printStackTrace();
        }
    }

    public void saveCandKeyword(TargetRankRec rec, String key)
            throws SQLException {
        if (insertCandKeywordStat == null) {
            insertCandKeywordStat = con.prepareStatement(insertCandKeywordSql);
        }
        save(rec, key, insertCandKeywordStat);
    }

    /**
     * Binds all thirteen candidate columns from the record, executes, and for a PersonRec adds a
     * property row; any error is printed after the key and not rethrown.
     */
    private void save(TargetRankRec rec, String key, PreparedStatement stat) {
        try {
            stat.setInt(1, rec.id);
            stat.setString(2, rec.present);
            stat.setBigDecimal(3, BigDecimal.valueOf(rec.etw));
            stat.setInt(4, (int) rec.frequency);
            stat.setInt(5, rec.refPages.size());

            // ref_page: pageId:frequency:type, ...
            Iterator<PageRec> it = rec.refPages.values().iterator();
            StringBuffer ref_page = new StringBuffer(256);
            // Each page adds "pageId:frequency:type,", so the string always ends with a comma
            // unless empty; pages 5 (frequency 3, type 1) and 9 (frequency 1, type 2) give
            // "5:3:1,9:1:2," in the map's iteration order.
            while (it.hasNext()) {
                PageRec page = it.next();
                ref_page.append(page.pageId).append(":").append(page.frequency)
                        .append(":").append(page.type).append(",");
            }
            stat.setString(6, ref_page.toString());

            // Same in_dict rule as saveRef: 1 only when maxFreqPerPage equals -1.
            stat.setInt(7, rec.maxFreqPerPage == -1 ? 1 : 0);
            // NERec records supply their type as default_type_id; any other record gets 0.
            stat.setInt(8, rec instanceof NERec ? ((NERec) rec).type : 0);
            stat.setDate(9, new java.sql.Date(DateParser.getCurrentGMT().getTime()));
            stat.setInt(10, rec.patternFrequency);
            stat.setInt(11, rec instanceof NERec ? ((NERec) rec).neFrequency : 0);

            // Stays empty for records that aren't NERec, so ne_ref_page is stored as an empty
            // string; otherwise it uses the same entry format as ref_page.
            StringBuffer ne_page = new StringBuffer(256);
            if (rec instanceof NERec) {
                it = ((NERec) rec).nePages.values().iterator();
                while (it.hasNext()) {
                    PageRec page = it.next();
                    ne_page.append(page.pageId).append(":")
                            .append(page.frequency).append(":")
                            .append(page.type).append(",");
                }
            }
            stat.setString(12, ne_page.toString());

            // ne_doc_freq is the number of NE pages, 0 for records that aren't NERec.
            stat.setInt(13, rec instanceof NERec ? ((NERec) rec).nePages
                    .size() : 0);
            stat.execute();
            // Runs only after the keyword insert succeeded; its statement is prepared and closed
            // per record, with user_id fixed to 0 and the property name 'gender', and a failure
            // here leaves the keyword row in place.
            if (rec instanceof PersonRec) {
                PersonRec pr = (PersonRec) rec;
                PreparedStatement propStat = con.prepareStatement(
                        "insert into keyword_type_property(keyword_id,type_id,user_id,property_name,property_value) values(?,?,0,'gender',?)");
                try {
                    propStat.setInt(1, pr.id);
                    propStat.setInt(2, pr.type);
                    propStat.setString(3, String.valueOf(pr.gender));
                    propStat.execute();
                } finally {
                    propStat.close();
                }
            }
        } catch (Throwable e) {
            System.out.println(key);
            e.printStackTrace();
        }
    }

    /**
     * Same statement and bindings as updateRefUrl: sets state for the matching url_id.
     */
    public void test(RefUrl content) throws SQLException {
        PreparedStatement stat = con.prepareStatement(updateRefUrlSql);
        try {
            stat.setInt(1, content.getState());
            stat.setInt(2, content.getUrlId());
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Each glossaryterm row becomes a GlossaryTerm with id, term, description, source and md5,
     * ordered by id.
     */
    public List<GlossaryTerm> queryGlossaryTerm(int start, int size) {
        List<GlossaryTerm> result = new ArrayList<GlossaryTerm>(size);
        try {
            ResultSet rs = null;
            PreparedStatement stat = con
                    .prepareStatement(queryGlossaryTermSql);
            try {
                stat.setInt(1, start);
                stat.setInt(2, size);
                rs = stat.executeQuery();
                while (rs.next()) {
                    GlossaryTerm page = new GlossaryTerm();
                    page.setId(rs.getInt("id"));
                    page.setTerm(rs.getString("term"));
                    page.setDescription(rs.getString("description"));
                    page.setSource(rs.getString("source"));
                    page.setMd5(rs.getString("md5"));
                    result.add(page);
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                stat.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Created on first use by use, execute or executeQuery and shared by them and by every DDL
     * helper.
     */
    private Statement statement;

    /**
     * @param dataBase
     * @throws SQLException
     */
    public DBUtils use(String dataBase) throws SQLException {
        if (statement == null) {
            statement = con.createStatement();
        }
        statement.execute("use " + dataBase);
        return this;
    }

    /**
     * 获取数据库名
     *
     * @throws SQLException
     */
    public String getBaseName() throws SQLException {
        // Reports the connection's current catalog, which follows an earlier use call.
        return con.getCatalog();
    }

    /**
     * Cached by insertRelation on first call and reused for every later relation row.
     */
    PreparedStatement insertRelatoinStat = null;

    /**
     * With autocommit off, all writers, including those with cached statements, become visible
     * only after commit.
     */
    public void setAutoCommit(boolean auto) throws SQLException {
        con.setAutoCommit(auto);
    }

    public void commit() throws SQLException {
        con.commit();
    }

    /**
     * Only insertRelation uses this formatter, and that method is synchronized, so calls on one
     * instance take turns with it.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * synchronized so concurrent callers on one instance do not overwrite each other's parameters
     * in the shared statement before it executes; SQL errors propagate.
     */
    public synchronized void insertRelation(String task, String rel,
            double weight, String type, int common_doc, int common_win) throws SQLException {
        if (insertRelatoinStat == null)
            insertRelatoinStat = con.prepareStatement(insertRelationSql);
        insertRelatoinStat.setString(1, task);
        insertRelatoinStat.setString(2, rel);
        insertRelatoinStat.setDouble(3, weight);
        insertRelatoinStat.setString(4, type);
        // The current time from DateParser.getCurrentGMT is stored as text in the "yyyy-MM-dd
        // HH:mm:ss" pattern.
        insertRelatoinStat.setString(5, sdf.format(DateParser.getCurrentGMT()));
        insertRelatoinStat.setInt(6, common_doc);
        insertRelatoinStat.setInt(7, common_win);
        insertRelatoinStat.execute();
    }

    /*
     * @see java.util.Properties#contains(java.lang.Object)
     */
    public boolean contains(Object value) {
        // Properties.contains tests values, not keys, the same as containsValue.
        return prop.contains(value);
    }

    /*
     * @see java.util.Properties#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
        return prop.containsKey(key);
    }

    /*
     * @see java.util.Properties#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value) {
        return prop.containsValue(value);
    }

    /*
     * @see java.util.Properties#get(java.lang.Object)
     */
    public Object get(Object key) {
        return prop.get(key);
    }

    /*
     * @see java.util.Properties#getProperty(java.lang.String,
     * java.lang.String)
     */
    public String getProperty(String key, String defaultValue) {
        return prop.getProperty(key, defaultValue);
    }

    /*
     * @see java.util.Properties#getProperty(java.lang.String)
     */
    public String getProperty(String key) {
        return prop.getProperty(key);
    }

    /*
     * @see java.util.Properties#setProperty(java.lang.String,
     * java.lang.String)
     */
    public Object setProperty(String key, String value) {
        return prop.setProperty(key, value);
    }

    /*
     * @see java.util.Properties#values()
     */
    public Collection<Object> values() {
        return prop.values();
    }
    
    public Properties getProperties(){
        return prop;
    }

    /**
     * Sets kw_descr on kw_cand rows whose kw matches; bound by disUse.
     */
    public static String updateKeywordSql = "update kw_cand set kw_descr=? where kw=?";

    /**
     * Writes desc into kw_descr of every kw_cand row whose kw equals present; no match changes
     * nothing.
     */
    public void disUse(String present, String desc) throws SQLException {
        PreparedStatement stat = con.prepareStatement(updateKeywordSql);
        try {
            stat.setString(1, desc);
            stat.setString(2, present);
            stat.execute();
        } finally {
            stat.close();
        }
    }

    public static String updateKeywordSql2 = "update kw_cand set kw_term_freq=?,kw_doc_freq=?,kw_ref_page=?,kw_descr=? where kw=?";

    /**
     * Parameters bind in SET order, then kw for the WHERE clause; every matching kw_cand row is
     * overwritten.
     */
    public void updateKeyword(int term_freq, int doc_freq, String ref_pages, String desc, String kw) throws SQLException {
        PreparedStatement stat = con.prepareStatement(updateKeywordSql2);
        try {
            stat.setInt(1, term_freq);
            stat.setInt(2, doc_freq);
            stat.setString(3, ref_pages);
            stat.setString(4, desc);
            stat.setString(5, kw);
            stat.execute();
        } finally {
            stat.close();
        }
    }

    /**
     * Runs raw SQL text on the shared Statement; nothing is escaped, so callers build complete
     * statements.
     */
    public void execute(String sql) throws SQLException {
        if (statement == null) {
            statement = con.createStatement();
        }
        statement.execute(sql);
    }

    /**
     * The ResultSet belongs to the shared Statement, and JDBC closes it once that Statement runs
     * again, so read it fully before the next execute or executeQuery on this object.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        if (statement == null) {
            statement = con.createStatement();
        }
        return statement.executeQuery(sql);
    }

    // errors while dropping the index are ignored
    public void dropIndex(String[] fields, String tableName) throws SQLException {
        // Fields {"a","b"} on table t give "alter table t drop index _a_b", the same name
        // addConstraint produces for those fields.
        String type = "index";
        String fieldName = "";
        for (String col : fields) {
            fieldName += "_" + col;
        }
        String sql = "alter table " + tableName + " drop " + type + " "
                + fieldName;
        try {
            execute(sql);
        } catch (SQLException ex) {
        }
    }

    public void dropPrimaryKey(String tableName) throws SQLException {
        // Drops the table's primary key; errors, such as a table without one, reach the caller.
        String sql = "alter table " + tableName + " DROP PRIMARY KEY";
        this.execute(sql);
    }

    // the constraint is named after the fields, e.g. _a_b
    public void addConstraint(String[] fields, String type, String tableName) throws SQLException {
        String fieldStr = "";
        String fieldName = "";
        for (String col : fields) {
            fieldStr += col + ",";
            fieldName += "_" + col;
        }
        // substring strips the trailing comma, so {"a","b"} with type unique on t gives "alter
        // table t add unique _a_b (a,b)"; an empty array makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        fieldStr = " (" + fieldStr.substring(0, fieldStr.length() - 1) + ")";
        String sql = "alter table " + tableName + " add " + type + " "
                + fieldName + fieldStr;
        this.execute(sql);
    }

    public void addIndex(String[] fields, String tableName) throws SQLException {
        this.addConstraint(fields, "index", tableName);
    }

    public void addUnique(String[] fields, String tableName) throws SQLException {
        this.addConstraint(fields, "unique", tableName);
    }

    public void addPrimaryKey(String[] keys, String tableName) throws SQLException {
        // Passes "PRIMARY KEY" as the type, so the generated statement also carries the _field
        // name before the column list.
        this.addConstraint(keys, "PRIMARY KEY", tableName);
    }

    /**
     * @return the con
     */
    public Connection getCon() {
        return con;
    }

    /**
     * @param con
     *                the con to set
     */
    public void setCon(Connection con) {
        // Replaces the connection; statements already cached in fields still belong to the
        // previous connection.
        this.con = con;
    }

    /**
     * Re-enables index maintenance on the table through the shared Statement, pairing with
     * disableKeys.
     */
    public void enableKeys(String tableName) throws SQLException {
        this.execute("alter table " + tableName + " ENABLE KEYS");
    }

    /**
     * Suspends non-unique index updates for the table until enableKeys runs.
     */
    public void disableKeys(String tableName) throws SQLException {
        this.execute("alter table " + tableName + " DISABLE KEYS");
    }

    /**
     * A SQLException on close is printed and not thrown; a null connection raises
     * NullPointerException.
     */
    public void close() {
        try {
            con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
