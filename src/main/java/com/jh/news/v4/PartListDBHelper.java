/*
 * Caches a news app's columns (parts), news lists, hot-spot items, photo albums and read flags in
 * a local SQLite database, reached through one lazily created helper from getInstance whose
 * writable handle is opened once and kept in a static field. Writers turn DTOs into ContentValues
 * through the bulid* helpers and mostly replace rows by deleting on the key columns before
 * inserting, because none of the five tables declares a primary key or unique constraint. Readers
 * run a query, copy each cursor row into a DTO and close the cursor; getPartListDTO and getPartDTO
 * also pull the news and hot-spot lists for a column. Most queries share the sqlString field as
 * scratch space, and getmThreadPool hands out a single-thread executor, recreated after shutdown,
 * so tasks submitted to it run one at a time in order.
 */
package com.jh.news.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsPhotosDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PartListDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "columns.db";
	/**
	 * Singleton created on the first getInstance call with the application context; every caller
	 * afterwards shares this instance and its database handle.
	 */
	private static PartListDBHelper mInstance = null;
	/**
	 * Static so the opened database is reused by every method; it is filled on the first getDb
	 * call and never closed in this class.
	 */
	private static SQLiteDatabase db;
	private Context context;
	/**
	 * Scratch buffer for SQL text; most query methods overwrite it before running their statement,
	 * so its value only matters within one call.
	 */
	private String sqlString;
	/**
	 * Created lazily in getmThreadPool and replaced whenever it has been shut down.
	 */
	private ExecutorService mThreadPool;
	
	private PartListDBHelper(Context context) {
		// The version number passed here is compared with the one stored in the file; opening an
		// older file runs onUpgrade, which drops and recreates most tables.
		super(context, DB_NAME, null,15);
		this.context = context;
	}

	/**
	 * Opens the writable database on first use and caches it; the first open is what runs onCreate
	 * or onUpgrade, so schema changes take effect only then.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	// 第一次创建数据库会掉这个方法
	@Override
	public void onCreate(SQLiteDatabase _db) {

		// 1.1 table_part 列表结构
		sqlString = "CREATE TABLE  IF NOT EXISTS table_part (" + "partId "
				+ "varchar(100)," + "parentId " + "varchar(100)," + "partName "
				+ "varchar(100)," + "OrderStatus " + " int(10)," + "paperId "
				+ "varchar(100)," + "Orders " + "int(10)," + "paperName"
				+ " varchar(20)," + "OrderType "
				+ " int(10)" + ")";
		// Columns use MySQL-style types such as varchar(100) and int(10); SQLite maps them to TEXT
		// and INTEGER affinity and does not enforce the lengths.
		_db.execSQL(sqlString);

		// 1.2 table_news新闻列表结构
		sqlString = "CREATE TABLE  IF NOT EXISTS table_news" + " ("
				+ "status " + "int(10)," + "newsId "
				+ "varchar(50)," + "newsPhoto " + "varchar(512)," + "newsUrl "
				+ "varchar(50), " + "title " + "varchar(50)," + "time "
				+ "bigint ," + "content " + "varchar(500)," + "commentCount"
				+ " int(10)," + "favoriteCount " + "int(10),"
				+ "praisesCount " + "int(10)," + "viewCount " + "int(10),"
				+ "partId " + "varchar(100)," + "threeimg " + "varchar,"
				+ "PicCount " + "int(10)," + "createDate " + "bigint,"
				+ "modifyDate " + "bigint," + "Desc " + "varchar(500),"
				+ "PhotoAdress " + "varchar(100)," + "PhotoCount " + "int(10),"
				+ "PhotoName  " + "varchar(100)," + "PraisesCount1 "
				+ "int(10)," + "onTop " + "int(10)," + " publishmethod "
				+ "int(10)," + "JurisdictionGroup" + " varchar(5000)," + "GoldGroup"  + " varchar(5000) ," 
				+ "ContributorId" + " varchar(50),"+ "PublishTime" + " varchar(64), " +  "detailurl " + "varchar(500),"
				+ "shareurl " + "varchar(500) " + ")";
		// Album details are flattened into this news table (Desc, PhotoAdress, PhotoCount,
		// PhotoName, PraisesCount1) rather than joined, which is why
		// getReturnNewsPhotosDTOFindNewId reads them from the same cursor row. PublishTime is text
		// holding a millisecond count, matched as a string by isExist.
		_db.execSQL(sqlString);

		/*
		 * 1.3table_hot_news热点列表结构
		 */
		sqlString = "CREATE TABLE  IF NOT EXISTS table_hot_news" + " ("
				+ "partId " + "varchar(100)," + "newsId " + "varchar(50),"
				+ "newsPhoto " + "varchar(512)," + "newsUrl " + "varchar(50), "
				+ "URL " + "varchar(50), " + "ImageUrl "
				+ "varchar(50), " + "ADId " + "varchar(50), "
				+ "Content " + "varchar(50), " + "title " + "varchar(50),"+ "ContributorId" + " varchar(50) "+ ")";
		// Hot-spot rows are keyed only by partId; insertHotNewsIntoPart clears a part's rows
		// before inserting the new set.
		_db.execSQL(sqlString);

		/**
		 * 1.4 table_atlas 图集list
		 */
		sqlString = "CREATE TABLE " + " IF NOT EXISTS table_atlas" + " ("
				+ "newsid " + "varchar(100)," + "praisestepcount "
				+ "varchar," + "des " + "varchar(500)," + "photoAdress "
				+ "varchar(512)," + "ContributorId" + " varchar(50) " +  ")";
		// praisestepcount holds a combined "praise-step" string written by updatePraiseStepCount;
		// one news id can own many album rows, one per image.
		_db.execSQL(sqlString);

		/**
		 * 1.5  阅读信息
		 */
		sqlString = "CREATE TABLE " + " IF NOT EXISTS table_read" + " ("
				+ "newsId " + "varchar(100)," + "hasRead " + "varchar(50) "
				 + ")";
		// hasRead stores the numeric flag that updateNewsHasRead and updateNewsUnRead write;
		// isRead compares it with the read value.
		_db.execSQL(sqlString);
	}
	
	/**
	 * 设置点赞点踩次数，保存格式如 "100-6"
	 * @param newsid
	 * @param praise
	 * @param stepcount
	 */
	public void updatePraiseStepCount(String newsid, String praise, String stepcount) {
		SQLiteDatabase db = getDb();
		// Only updates existing album rows, so if the news has no rows in table_atlas nothing is
		// stored. SQLite matches newsId to the newsid column because column names are
		// case-insensitive.
		String sql = "update table_atlas set praisestepcount =? where newsId =?";
		// Every album row of the news gets the same combined string, e.g. praise "12" and step "3"
		// become "12-3".
		db.execSQL(sql, new String[]{praise+"-"+stepcount, newsid});
	}
	
	/**
	 * 获取点赞点踩次数
	 * @param newsid
	 * @return 格式如 "100-6"，没有记录时为 "0-0"
	 */
	public String getPraiseStepCount(String newsid) {
		SQLiteDatabase db = getDb();
		Cursor cursor = null;
		String count = "0-0";
		try {
			String sql = "select praisestepcount from table_atlas where newsId = ?";
			cursor = db.rawQuery(sql, new String[]{newsid});
			// All rows carry the same value after updatePraiseStepCount, but the loop keeps
			// whichever row comes last; with no rows, or when the query throws, the default is
			// returned.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					count = cursor.getString(0);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	// 当数据库版本发生变化时会调用这个
	@Override
	public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
		_db.execSQL("DROP TABLE IF EXISTS table_part");
		_db.execSQL("DROP TABLE IF EXISTS table_news");
		_db.execSQL("DROP TABLE IF EXISTS table_hot_news");
		_db.execSQL("DROP TABLE IF EXISTS table_atlas");
		onCreate(_db);

	}

	@Override
	public void onOpen(SQLiteDatabase _db) {
		super.onOpen(_db);
	}

	/**
	 * Lazily creates the singleton from the application object rather than any caller's context,
	 * so the helper can outlive activities.
	 */
	public static PartListDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new PartListDBHelper(NewsApplication.getInstance());
		}
		return mInstance;
	}
	
	/**
	 * Returns a single-thread executor; after shutdown() or termination a fresh executor replaces
	 * the old one, so callers may keep calling this after shutting it down.
	 */
	public ExecutorService getmThreadPool() {
		if (mThreadPool == null) {
			mThreadPool = Executors.newSingleThreadExecutor();
		} else if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
			mThreadPool = Executors.newSingleThreadExecutor();
		}
		return mThreadPool;
	}
	
	/**
	 * shutdownNow interrupts the running task and discards queued ones; the next getmThreadPool
	 * call creates a new executor.
	 */
	public void shutdown() {
		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
		}
	}
	
	/**
	 * 获取栏目下的新闻列表，置顶新闻排在最前
	 * 
	 * @return
	 */
	public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId) {
		List<ReturnNewsDTO> onTopList = new ArrayList<ReturnNewsDTO>();
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();
		SQLiteDatabase db = getDb();
		// Takes the 20 newest rows of the part by createDate; pinned rows outside those 20 are not
		// returned.
		sqlString = "select * from table_news where partId = ?"
				+ " order by createDate desc limit 0, " + 20;
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ReturnNewsDTO newsDTO = new ReturnNewsDTO();
				
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int commentCount = cursor.getInt(cursor
						.getColumnIndex("commentCount"));
				int favoriteCount = cursor.getInt(cursor
						.getColumnIndex("favoriteCount"));
				int praisesCount = cursor.getInt(cursor
						.getColumnIndex("praisesCount"));
				int viewCount = cursor.getInt(cursor
						.getColumnIndex("viewCount"));
				int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
				int publishmethod = cursor.getInt(cursor
						.getColumnIndex("publishmethod"));

				String newsId = cursor.getString(cursor
						.getColumnIndex("newsId"));
				String newsPhoto = cursor.getString(cursor
						.getColumnIndex("newsPhoto"));
				String newsUrl = cursor.getString(cursor
						.getColumnIndex("newsUrl"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
				long modifyDate = cursor.getLong(cursor.getColumnIndex("modifyDate"));
				int picCount = cursor.getInt(cursor
						.getColumnIndex("PicCount"));
				String ContributorId = cursor.getString(cursor
						.getColumnIndex("ContributorId"));
				String jurisdiction = cursor.getString(cursor
						.getColumnIndex("JurisdictionGroup"));
				String gold = cursor.getString(cursor
						.getColumnIndex("GoldGroup"));
				String threeImg = cursor.getString(cursor
						.getColumnIndex("threeimg"));
				
				String detailUrl = cursor.getString(cursor
						.getColumnIndex("detailurl"));
				String shareUrl = cursor.getString(cursor
						.getColumnIndex("shareurl"));
				
				newsDTO.setShareUrl(shareUrl);
				newsDTO.setDetailUrl(detailUrl);
				newsDTO.setAuthorityGroup(jurisdiction);
				newsDTO.setGold(gold);
				newsDTO.setContributorId(ContributorId);
				newsDTO.setCommentCount(commentCount);
				newsDTO.setContent(content);
				newsDTO.setFavoriteCount(favoriteCount);
				try {
					newsDTO.setCreatedDate(new Date(createDate));
					newsDTO.setModifiedOn(new Date(modifyDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				newsDTO.setPicCount(picCount);
				newsDTO.setNewsId(newsId);
				newsDTO.setNewsPhoto(newsPhoto);
				newsDTO.setNewsUrl(newsUrl);
				newsDTO.setOnTop(onTop);
				// The album fields live in the same table_news row, so the cursor positioned here
				// is read directly rather than queried again.
				newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
				newsDTO.setPraisesCount(praisesCount);
				newsDTO.setPublishMethod(publishmethod);
				newsDTO.setStatus(status);
				newsDTO.setTitle(title);
				newsDTO.setViewCount(viewCount);
				newsDTO.setPicMinMore(threeImg);
				// Pinned items go to a separate list, e.g. query order B(9), C(7), A(5) with A and
				// C pinned gives onTopList [C, A] and news [B].
				if(onTop==1){
					onTopList.add(newsDTO);
				}else{
					news.add(newsDTO);
				}
			}
		}
		cursor.close();
		// The query already sorts by createDate descending, so this sort keeps the pinned items
		// newest first after they are split out.
		reOrderList(onTopList);
		// Prepends the pinned items, so the example above returns [C, A, B]: all pinned items
		// first, then the rest, each group newest first.
		news.addAll(0,onTopList);
		onTopList.clear();
		return news;
	}
	
	/**
	 * 对置顶新闻按创建时间倒序重新排序
	 * 
	 * @param newsSource
	 */
	private void reOrderList(List<ReturnNewsDTO> newsSource) {
		// Compares o2 with o1, so larger timestamps sort first; both created dates must be
		// non-null or the comparator throws.
		Collections.sort(newsSource, new Comparator<ReturnNewsDTO>() {
			@Override
			public int compare(ReturnNewsDTO o1, ReturnNewsDTO o2) {
				return Long.compare(o2.getCreatedDate().getTime(), o1.getCreatedDate().getTime());
			}
		});
	}

	/**
	 * 获取栏目下早于lastDate的非置顶新闻列表
	 * 
	 * @return
	 */
	public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId,
			Date lastDate) {
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();
		SQLiteDatabase db = getDb();
		// lastDate must be non-null; its millisecond value is concatenated into the SQL text
		// rather than bound.
		long lastLong = lastDate.getTime();
		// Loads the next page for scrolling: the 20 newest rows of the part strictly older than
		// lastDate, excluding pinned rows. For lastDate at 1000 ms, rows with createDate 999 and
		// below qualify and a row at exactly 1000 is skipped.
		sqlString = "select * from table_news where partId = ?"
				+ " and "
				+ "createDate" + " < " + lastLong 
				+" and " + "onTop" + " != ? order by " + "createDate" + " desc "
				+ "limit 0," + 20;
		// The "1" is bound as text; the onTop column has integer affinity, so SQLite converts it
		// and compares numerically.
		Cursor cursor = db.rawQuery(sqlString,new String[]{String.valueOf(partId), "1"});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ReturnNewsDTO newsDTO = new ReturnNewsDTO();
				
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
				int favoriteCount = cursor.getInt(cursor.getColumnIndex("favoriteCount"));
				int praisesCount = cursor.getInt(cursor.getColumnIndex("praisesCount"));
				int viewCount = cursor.getInt(cursor.getColumnIndex("viewCount"));
				int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
				int publishmethod = cursor.getInt(cursor.getColumnIndex("publishmethod"));

				String newsId = cursor.getString(cursor.getColumnIndex("newsId"));
				String newsPhoto = cursor.getString(cursor.getColumnIndex("newsPhoto"));
				String newsUrl = cursor.getString(cursor.getColumnIndex("newsUrl"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String threeImg = cursor.getString(cursor.getColumnIndex("threeimg"));
				long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
				long modifyDate = cursor.getLong(cursor.getColumnIndex("modifyDate"));
				int picCount = cursor.getInt(cursor.getColumnIndex("PicCount"));
				String ContributorId = cursor.getString(cursor.getColumnIndex("ContributorId"));
				
				String detailUrl = cursor.getString(cursor
						.getColumnIndex("detailurl"));
				String shareUrl = cursor.getString(cursor
						.getColumnIndex("shareurl"));
				
				newsDTO.setShareUrl(shareUrl);
				newsDTO.setDetailUrl(detailUrl);
				String jurisdiction = cursor.getString(cursor.getColumnIndex("JurisdictionGroup"));
				String gold = cursor.getString(cursor.getColumnIndex("GoldGroup"));
				newsDTO.setAuthorityGroup(jurisdiction);
				newsDTO.setGold(gold);
				newsDTO.setCommentCount(commentCount);
				newsDTO.setContent(content);
				newsDTO.setFavoriteCount(favoriteCount);
				try {
					newsDTO.setCreatedDate(new Date(createDate));
					newsDTO.setModifiedOn(new Date(modifyDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				newsDTO.setContributorId(ContributorId);
				newsDTO.setPicCount(picCount);
				newsDTO.setNewsId(newsId);
				newsDTO.setNewsPhoto(newsPhoto);
				newsDTO.setNewsUrl(newsUrl);
				newsDTO.setOnTop(onTop);
				newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
				newsDTO.setPraisesCount(praisesCount);
				newsDTO.setPublishMethod(publishmethod);
				newsDTO.setStatus(status);
				newsDTO.setTitle(title);
				newsDTO.setViewCount(viewCount);
				newsDTO.setPicMinMore(threeImg);
				if(onTop==1){
					news.add(0, newsDTO);
				}else{
					news.add(newsDTO);
				}
			}
		}
		cursor.close();
		return news;
	}

	/**
	 * 根据新闻游标 获取新闻关联的图集
	 * 
	 * @param cursor
	 *            游标
	 * @return ReturnNewsPhotosDTO
	 */
	public ReturnNewsPhotosDTO getReturnNewsPhotosDTOFindNewId(Cursor cursor) {
		// Builds the album DTO from the flattened columns of the cursor's current row, so the
		// cursor must already sit on a table_news row; returns null only for a null cursor.
		ReturnNewsPhotosDTO photosDTO = null;
		if (cursor != null) {
			photosDTO = new ReturnNewsPhotosDTO();
			photosDTO.setDesc(cursor.getString(cursor
					.getColumnIndex("Desc")));
			photosDTO.setPhotoAdress(cursor.getString(cursor
					.getColumnIndex("PhotoAdress")));
			photosDTO.setPhotoCount(cursor.getInt(cursor
					.getColumnIndex("PhotoCount")));
			photosDTO.setPhotoName(cursor.getString(cursor
					.getColumnIndex("PhotoName")));
			photosDTO.setPraisesCount(cursor.getInt(cursor
					.getColumnIndex("PraisesCount1")));
		}
		return photosDTO;
	}

	/**
	 * 获取指定报纸下的新闻partList列表
	 * 
	 * @return PartListDTO
	 */
	public PartListDTO getPartListDTO(String defaultPaperId) {
		PartListDTO lists = new PartListDTO();
		List<PartDTO> parts = new ArrayList<PartDTO>();
		SQLiteDatabase db = getDb();
		// Parts of one paper come back in ascending Orders, which is the order of the returned
		// list.
		sqlString = "select * from table_part" + " where paperId = ?"
				+ " order by Orders";
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(defaultPaperId) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PartDTO part = new PartDTO();
				String partName = cursor.getString(cursor
						.getColumnIndex("partName"));
				int OrderStatus = cursor.getInt(cursor
						.getColumnIndex("OrderStatus"));
				int Order = cursor.getInt(cursor
						.getColumnIndex("Orders"));
				String partId = cursor.getString(cursor
						.getColumnIndex("partId"));
				String parentId = cursor.getString(cursor
						.getColumnIndex("parentId"));

				int orderType = cursor.getInt(cursor
						.getColumnIndex("OrderType"));
				// paperId and paperName are set from every row, so the last row's values win; all
				// rows share the filtered paperId.
				lists.setPaperId(cursor.getString(cursor
						.getColumnIndex("paperId")));

				lists.setPaperName(cursor.getString(cursor
						.getColumnIndex("paperName")));
				
				part.setOrderStatus(OrderStatus);
				part.setPartId(partId);
				part.setOrder(Order);
				part.setParentId(parentId);
				part.setPartName(partName);
				part.setOrderType(orderType);
				parts.add(part);
			}
		}
		// Only the first part, the lowest Orders value, gets its default news and hot-spot lists
		// preloaded; the others carry just their column fields.
		if(parts.size()>0){
			PartDTO part = parts.get(0);
			
			String partId = part.getPartId();
			part.setDefaultNews(getPartReturnNewsDTO(partId));
			part.setHotSpot(getPartHotSpotNewsDTO(partId));
		}
		lists.setPartList(parts);
		cursor.close();
		return lists;
	}

	/**
	 * 根据partId获取专栏
	 * 
	 * @return PartDTO
	 */
	public PartDTO getPartDTO(String partId) {
		PartDTO part = new PartDTO();
		SQLiteDatabase db = getDb();
		// Returns a part even when no row matches: its fields stay at PartDTO defaults and partId
		// is not set, yet news and hot spots are still loaded for the given id.
		sqlString = "select * from table_part where "
						+ "partId" + "= ?";
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
		// moveToFirst in the condition already positions the cursor; when several rows share the
		// partId only the first one is read.
		if (cursor != null &&cursor.moveToFirst()) {
			cursor.moveToFirst();
			String partName = cursor.getString(cursor
					.getColumnIndex("partName"));
			int OrderStatus = cursor.getInt(cursor
					.getColumnIndex("OrderStatus"));
			int Order = cursor.getInt(cursor
					.getColumnIndex("Orders"));
			int orderType = cursor.getInt(cursor
					.getColumnIndex("OrderType"));
			String parentId = cursor.getString(cursor
					.getColumnIndex("parentId"));
			part.setOrderStatus(OrderStatus);
			part.setOrder(Order);
			part.setPartName(partName);
			part.setParentId(parentId);
			part.setPartId(partId);
			part.setOrderType(orderType);
		}
		cursor.close();
		part.setDefaultNews(getPartReturnNewsDTO(partId));
		part.setHotSpot(getPartHotSpotNewsDTO(partId));
		return part;
	}

	/**
	 * 返回一个空的专栏列表
	 * 
	 * @param defaultPaperId
	 * @return
	 */
	public PartListDTO getPartListDTOs(String defaultPaperId) {
		// Builds an empty result without querying; the only side effect is that getDb opens the
		// database if it was not open yet.
		PartListDTO lists = new PartListDTO();
		List<PartDTO> parts = new ArrayList<PartDTO>();
		SQLiteDatabase db = getDb();
		return lists;
	}

	/**
	 * Removes the part row together with its hot spots and news rows; album and read rows are left
	 * in place.
	 */
	public void deletePart(String cPartId) {
		SQLiteDatabase db = getDb();
		db.delete("table_part",
				" partId = ?",
				new String[] { cPartId });
		
		db.delete("table_hot_news", " partId = ?", new String[] { cPartId });
		db.delete("table_news", " partId = ?", new String[] { cPartId });
	}
	/**
	 * Changes the display fields of one part matched by partId; paperId and paperName stay as
	 * stored, and an unknown partId updates nothing.
	 */
	public void updatePart(PartDTO partDTO) {
		SQLiteDatabase db = getDb();
		ContentValues values = new ContentValues();
		values.put("partName", partDTO.getPartName());
		values.put("OrderStatus", partDTO.getOrderStatus());
		values.put("parentId", partDTO.getParentId());
		values.put("Orders", partDTO.getOrder());
		values.put("OrderType", partDTO.getOrderType());
		db.update("table_part", values, " partId = ?", new String[]{ partDTO.getPartId()});
	}

	public void updateParts(List<PartDTO> partDTOs) {
		SQLiteDatabase db = getDb();
		// All updates share one transaction, so the whole list is committed together.
		db.beginTransaction();
		try {
			for (PartDTO partDTO : partDTOs) {
				ContentValues values = new ContentValues();
				values.put("partName", partDTO.getPartName());
				values.put("OrderStatus", partDTO.getOrderStatus());
				values.put("parentId", partDTO.getParentId());
				values.put("Orders", partDTO.getOrder());
				values.put("OrderType", partDTO.getOrderType());
				db.update("table_part", values, " partId = ?", new String[]{ partDTO.getPartId()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	
	public boolean partListHasPartById(String partId) {
		SQLiteDatabase db = getDb();
		sqlString = "select * from table_part where "
				+ "partId" + " =?";
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
		// True when at least one row has this partId; the cursor is closed before returning.
		boolean has = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return has;

	}

	/**
	 * 获取新闻的图集列表
	 * @param newsDTO 
	 */
	public List<AtlasContentImageDto> getAtlasList(ReturnNewsDTO newsDTO) {
		List<AtlasContentImageDto> list = new ArrayList<AtlasContentImageDto>();
		SQLiteDatabase db = getDb();
		// Matches on NewsId, which SQLite resolves to the newsid column case-insensitively; rows
		// come back in storage order, one DTO per album image.
		sqlString = "select * from table_atlas where NewsId =?";
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(newsDTO.getNewsId()) });
		while (cursor.moveToNext()) {
			AtlasContentImageDto atlasContentImageDto = new AtlasContentImageDto();
			atlasContentImageDto.setDesc(cursor.getString(cursor
					.getColumnIndex("des")));

			atlasContentImageDto.setPhotoAdress(cursor.getString(cursor
					.getColumnIndex("photoAdress")));
			
			atlasContentImageDto.setContributorId(cursor.getString(cursor
					.getColumnIndex("ContributorId")));

			list.add(atlasContentImageDto);
		}
		cursor.close();

		return list;
	}

	/**
	 * Replaces the album of a news item: existing rows are deleted only when the new list is
	 * non-empty, so a null or empty list leaves the old album in place.
	 */
	public void insertAtlasToNews(ReturnNewsDTO newsDTO,
			List<AtlasContentImageDto> dtos) {
		SQLiteDatabase db = getDb();
		if (dtos != null && !dtos.isEmpty()) {
			removeAtlas(db, newsDTO);
			for (AtlasContentImageDto dto : dtos) {
				// Inserted rows leave praisestepcount unset, so replacing an album discards any
				// count previously stored by updatePraiseStepCount.
				ContentValues values = new ContentValues();
				values.put("des", dto.getDesc());
				values.put("photoAdress",
						dto.getPhotoAdress());
				// newsid and ContributorId come from the news DTO, not from each image DTO.
				values.put("newsid", newsDTO.getNewsId());
				values.put("ContributorId", newsDTO.getContributorId());
				db.insert("table_atlas", null, values);
			}
		}

	}

	private void removeAtlas(SQLiteDatabase db, ReturnNewsDTO newsDTO) {
		db.delete("table_atlas", "newsid=?", new String[] { newsDTO.getNewsId(), });
	}

	/**
	 * 向栏目插入新闻列表
	 * @param news
	 * @param cPartId
	 */
	public void insertNewsIntoPart(List<ReturnNewsDTO> news, String cPartId) {

		SQLiteDatabase db = getDb();
		// A null or empty list does nothing; existing news of the part are kept.
		if(news != null && news.size() != 0){
			for (ReturnNewsDTO returnNewsDTO : news) {
				// Deleting on both newsId and partId before inserting keeps one row per news per
				// part; the same newsId in another part is untouched, and a duplicate in the list
				// ends with the later entry.
				db.delete("table_news", "newsId = ? and partId=?",
						new String[] { returnNewsDTO.getNewsId(), cPartId});

				db.insert("table_news", null,
						bulidNewsValues(returnNewsDTO, cPartId, null));
			}
		}
		
	}

	/**
	 * Shared by inserts and updates. excep "newsId" leaves the newsId column out so updates
	 * matched by newsId do not rewrite it, and an empty cPartId leaves partId out so
	 * updateNews(dto) keeps each row's stored part.
	 */
	private ContentValues bulidNewsValues(ReturnNewsDTO returnNewsDTO,
			String cPartId, String excep) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("commentCount",
				returnNewsDTO.getCommentCount());
		String abstractContent = returnNewsDTO.getContent();
		// Empty or null content is stored as ""; text longer than 200 characters keeps only the
		// first 200, e.g. 350 characters become characters 0 to 199.
		if(TextUtils.isEmpty(abstractContent)){
			abstractContent = "";
		}else{
			if(returnNewsDTO.getContent().length()>200){
				abstractContent = returnNewsDTO.getContent().substring(0,200);
			}
		}
		contentValues.put("content",
				abstractContent);
		// The created date must be non-null or this throws, unlike modifyDate and PublishTime,
		// which are skipped when missing.
		contentValues.put("createDate", returnNewsDTO.getCreatedDate().getTime());
		contentValues.put("favoriteCount",
				returnNewsDTO.getFavoriteCount());
		if (returnNewsDTO.getModifiedOn() != null) {
			contentValues.put("modifyDate",
					returnNewsDTO.getModifiedOn().getTime());
		}
		if (excep == null || !excep.equals("newsId")) {
			contentValues.put("newsId",
					returnNewsDTO.getNewsId());

		}
		contentValues.put("newsPhoto",
				returnNewsDTO.getNewsPhoto());
		contentValues.put("newsUrl",
				returnNewsDTO.getNewsUrlNew());
		contentValues.put("onTop",
				returnNewsDTO.getOnTop());
		if (!TextUtils.isEmpty(cPartId)) {
			contentValues.put("partId", cPartId);
		}
		contentValues.put("praisesCount",
				returnNewsDTO.getPraisesCount());
		contentValues.put("publishmethod",
				returnNewsDTO.getPublishMethod());
		contentValues.put("status", returnNewsDTO.getStatus());
		// time records when the row was written on this device, not a field from the DTO.
		contentValues.put("time", System.currentTimeMillis());
		contentValues.put("title",
				returnNewsDTO.getTitle());
		contentValues.put("viewCount", returnNewsDTO.getViewCount());
		contentValues.put("PicCount", returnNewsDTO.getPicCount());
		contentValues.put("threeimg", returnNewsDTO.getPicMinMore());
		// Album columns are written only when the DTO has a photos object; otherwise an insert
		// leaves them null and an update leaves them unchanged.
		if (returnNewsDTO.getPhotos() != null) {
			ReturnNewsPhotosDTO dto = returnNewsDTO.getPhotos();
			contentValues.put("Desc", dto.getDesc());
			contentValues.put("PhotoAdress",
					dto.getPhotoAdress());
			contentValues.put("PhotoCount",
					dto.getPhotoCount());
			contentValues.put("PhotoName",
					dto.getPhotoName());
			contentValues.put("PraisesCount1",
					dto.getPraisesCount());

		}
		contentValues.put("JurisdictionGroup",
				returnNewsDTO.getAuthorityGroup());
		contentValues.put("GoldGroup",
				returnNewsDTO.getGold());
		contentValues.put("ContributorId",
				returnNewsDTO.getContributorId());
		contentValues.put("detailurl",
				returnNewsDTO.getDetailUrl());
		contentValues.put("shareurl",
				returnNewsDTO.getShareUrl());
		
		// PublishTime is stored as the decimal text of its milliseconds so isExist can match it as
		// a string; a null publish time is caught here and the column is left out.
		try {
			contentValues.put("PublishTime",
					"" + returnNewsDTO.getPublishTime().getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentValues;
	}

	/**
	 * paperId and paperName come from the arguments, not from the part DTO, so every part of a
	 * list is stamped with the list's paper.
	 */
	private ContentValues bulidPartValues(PartDTO partDTO, String paperId,
			String paperName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("OrderStatus",
				partDTO.getOrderStatus());
		contentValues.put("Orders", partDTO.getOrder());
		contentValues.put("paperId", paperId);
		contentValues.put("partId", partDTO.getPartId());
		contentValues.put("parentId",
				partDTO.getParentId());

		contentValues.put("paperName", paperName);
		contentValues.put("partName", partDTO.getPartName());
		contentValues.put("OrderType", partDTO.getOrderType());

		return contentValues;
	}

	/**
	 * The news image URL is stored in newsPhoto, which getPartHotSpotNewsDTO reads back into
	 * setHotSpotPhoto.
	 */
	private ContentValues bulidHotNewsValues(HotSpotNewsDTO hot, String partId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("newsId", hot.getNewsId());
		contentValues
				.put("newsPhoto", hot.getNewsImageUrl());
		contentValues.put("newsUrl", hot.getNewsUrl());
		contentValues.put("partId", partId);
		contentValues.put("title", hot.getNewsTitle());

		contentValues.put("Content", hot.getContent());
		contentValues.put("ImageUrl", hot.getImageUrl());
		contentValues.put("URL", hot.getURL());
		contentValues.put("ADId", hot.getADId());
		contentValues.put("ContributorId", hot.getContributorId());

		return contentValues;
	}

	/**
	 * Delete-then-insert on partId keeps a single row per part, moving it to the given paper if it
	 * was stored under another.
	 */
	public void insertPart(PartDTO partDTO, String paperId, String paperName) {
		SQLiteDatabase db = getDb();
		db.delete("table_part",
						" partId = ?", new String[] {

						partDTO.getPartId() });
		db.insert("table_part", null,
				bulidPartValues(partDTO, paperId, paperName));
	}

	/**
	 * Matches only on newsId, so the same news stored under several parts is updated in all of
	 * them; partId is not written because null is passed.
	 */
	public void updateNews(ReturnNewsDTO dto) {
		SQLiteDatabase db = getDb();
		db.update("table_news",
				bulidNewsValues(dto, null, "newsId"), "newsId = ? ",
				new String[] { dto.getNewsId() });
	}

	/**
	 * Writes only commentCount, leaving the rest of each matching row unchanged across all parts.
	 */
	public void updateNewsComment(ReturnNewsDTO dto) {
		SQLiteDatabase db = getDb();
		ContentValues values = new ContentValues();
		values.put("commentCount",
				dto.getCommentCount());
		db.update("table_news", values, "newsId = ? ",
				new String[] { dto.getNewsId() });
	}


	/**
	 * Each DTO updates rows with its newsId in every part; partId is also written, so those rows
	 * move to the given part when it is non-empty.
	 */
	public void updateNews(List<ReturnNewsDTO> newsList, String partId) {
		SQLiteDatabase db = getDb();
		int length = newsList.size();
		for (int i = 0; i < length; i++) {
			ReturnNewsDTO dto = newsList.get(i);
			db.update(
					"table_news",
					bulidNewsValues(dto, partId, "newsId"),
					"newsId = ? ",
					new String[] { dto.getNewsId() });
		}
	}

	/**
	 * Rewrites onTop to type for pinned items, stopping at the first unpinned item found at index
	 * 3 or later. E.g. [top, plain, top, plain, top]: index 0 and 2 are updated, index 1 is
	 * skipped, index 3 ends the loop, so index 4 is never updated.
	 */
	public void updateNewsOnTopStatus(List<ReturnNewsDTO> tempList, int type) {
		SQLiteDatabase db = getDb();
		int length = tempList.size();
		for (int i=0;i<length;i++) {
			ReturnNewsDTO returnNewsDTO = tempList.get(i);
			if(returnNewsDTO.getOnTop()==1){
				String sql = "update table_news set onTop ="+type+" where newsId =?";
				db.execSQL(sql, new Object[] { String.valueOf(returnNewsDTO.getNewsId()) });
			}else{
				if(i>=3){
					return;
				}
			}
		}
	}

	/**
	 * Sets the status of every row with this newsId to the fixed value 4, which getNewsModifyType
	 * then reports.
	 */
	public void updateNewsStatusType(String newsId) {
		SQLiteDatabase db = getDb();
		String sql = "update table_news set status =4 where newsId =?";
		db.execSQL(sql, new Object[] { String.valueOf(newsId) });
	}

	/**
	 * Returns the status of the first matching row, or 0 when the news is not stored.
	 */
	public int getNewsModifyType(String newsId) {
		int type = 0;
		SQLiteDatabase db = getDb();
		sqlString = "select status from table_news" + " where newsId =?";
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(newsId) });
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			type = cursor.getInt(cursor.getColumnIndex("status"));
		}
		cursor.close();
		return type;

	}

	/**
	 * Removes the news from every part and deletes its album rows; read flags in table_read are
	 * kept.
	 */
	public void deleteNewsById(String newsId) {
		SQLiteDatabase db = getDb();
		db.delete("table_news",
				"newsId = ?", new String[] {newsId});
		 db.delete("table_atlas", "newsid=?", new String[] { newsId });
	}

	/**
	 * Replaces all parts of the paper with the given list; a null DTO or empty part list leaves
	 * the stored parts untouched.
	 */
	public void insertPartList(PartListDTO partListDTO) {
		if (partListDTO != null) {
			List<PartDTO> parts = partListDTO.getPartList();
			if(parts != null && parts.size() != 0){
				SQLiteDatabase db = getDb();
				db.delete(
						"table_part",
						" paperId = ? ", new String[] {
								partListDTO.getPaperId() });
				for (PartDTO partDTO : parts) {
					db.insert("table_part",
							null,
							bulidPartValues(partDTO, partListDTO.getPaperId(),
									partListDTO.getPaperName()));

				}
			}
			
		}

	}

	/**
	 * 向热点表中添加数据
	 * 
	 * @param hots
	 * @param partId
	 */
	public void insertHotNewsIntoPart(List<HotSpotNewsDTO> hots, String partId) {
		// The part's hot spots are cleared before the null check, so a null or empty list empties
		// the part's hot-spot table rows.
		SQLiteDatabase db = getDb();
		db.delete("table_hot_news",
				" partId = ? ", new String[] {  partId });
		if(hots != null && hots.size() != 0){
			for (HotSpotNewsDTO hot : hots) {
				String newsId = hot.getNewsId();
				// Entries whose newsId equals this fixed constant, compared case-insensitively,
				// are not stored.
				if(!"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(newsId)){
					db.insert("table_hot_news", null,
							bulidHotNewsValues(hot, partId));
				}
				
			}
		}
		

	}

	/**
	 * Removes only hot-spot rows; the part's news and the part row stay.
	 */
	public void deleteHotNewsByPartId(String partId) {
		SQLiteDatabase db = getDb();
		db.delete("table_hot_news",
				" partId = ? ", new String[] {  partId });

	}

	/**
	 * 获取part热点列表
	 * 
	 * @param partId
	 * @return
	 */
	public List<HotSpotNewsDTO> getPartHotSpotNewsDTO(String partId) {
		SQLiteDatabase db = getDb();
		List<HotSpotNewsDTO> hots = new ArrayList<HotSpotNewsDTO>();
		// Rows come back in storage order, which is the insertion order of the last
		// insertHotNewsIntoPart call.
		sqlString = "select * from table_hot_news where "
				+ "partId" + " = ?";
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HotSpotNewsDTO hot = new HotSpotNewsDTO();
				String newsId = cursor.getString(cursor
						.getColumnIndex("newsId"));

				String newsPhoto = cursor.getString(cursor
						.getColumnIndex("newsPhoto"));

				String newsUrl = cursor.getString(cursor
						.getColumnIndex("newsUrl"));

				String title = cursor.getString(cursor
						.getColumnIndex("title"));

				String Content = cursor.getString(cursor
						.getColumnIndex("Content"));

				String URL = cursor.getString(cursor
						.getColumnIndex("URL"));

				String ImageUrl = cursor.getString(cursor
						.getColumnIndex("ImageUrl"));

				String ADId = cursor.getString(cursor
						.getColumnIndex("ADId"));
				
				String ContributorId = cursor.getString(cursor
						.getColumnIndex("ContributorId"));
				
				hot.setNewsId(newsId);
				hot.setHotSpotPhoto(newsPhoto);
				hot.setNewsTitle(title);
				hot.setNewsUrl(newsUrl);
				hot.setContent(Content);
				hot.setImageUrl(ImageUrl);
				hot.setURL(URL);
				hot.setADId(ADId);
				hot.setContributorId(ContributorId);
				hots.add(hot);
			}
		}
		cursor.close();
		return hots;

	}

	/**
	 * 根据partId，newsId查询本地新闻
	 * 
	 * @param partId
	 * @param newsId
	 * @return
	 */
	public ReturnNewsDTO getReturnNews(String partId, String newsId) {
		SQLiteDatabase db = getDb();
		// newsId in the result is taken from the argument; threeimg, PicCount, detailurl and
		// shareurl are not read here.
		ReturnNewsDTO newsDTO = new ReturnNewsDTO();
		sqlString = "select * from table_news where partId = ?"
				+ " and newsId = ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(partId), String.valueOf(newsId) });
		// With no stored row the news comes back empty.
		if (cursor != null && cursor.moveToFirst()) {
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));
			int commentCount = cursor.getInt(cursor
					.getColumnIndex("commentCount"));
			int favoriteCount = cursor.getInt(cursor
					.getColumnIndex("favoriteCount"));
			int praisesCount = cursor.getInt(cursor
					.getColumnIndex("praisesCount"));
			int viewCount = cursor.getInt(cursor
					.getColumnIndex("viewCount"));
			int onTop = cursor.getInt(cursor
					.getColumnIndex("onTop"));
			int publishmethod = cursor.getInt(cursor
					.getColumnIndex("publishmethod"));

			String newsPhoto = cursor.getString(cursor
					.getColumnIndex("newsPhoto"));
			String newsUrl = cursor.getString(cursor
					.getColumnIndex("newsUrl"));
			String title = cursor.getString(cursor
					.getColumnIndex("title"));
			String content = cursor.getString(cursor
					.getColumnIndex("content"));
			long createDate = cursor.getLong(cursor
					.getColumnIndex("createDate"));
			long modifyDate = cursor.getLong(cursor
					.getColumnIndex("modifyDate"));
			String ContributorId = cursor.getString(cursor
					.getColumnIndex("ContributorId"));
			String jurisdiction = cursor.getString(cursor
					.getColumnIndex("JurisdictionGroup"));
			String gold = cursor.getString(cursor
					.getColumnIndex("GoldGroup"));
			newsDTO.setAuthorityGroup(jurisdiction);
			newsDTO.setGold(gold);
			newsDTO.setCommentCount(commentCount);
			newsDTO.setContent(content);
			newsDTO.setFavoriteCount(favoriteCount);
			try {
				newsDTO.setCreatedDate(new Date(createDate));
				newsDTO.setModifiedOn(new Date(modifyDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			newsDTO.setNewsId(newsId);
			newsDTO.setNewsPhoto(newsPhoto);
			newsDTO.setNewsUrl(newsUrl);
			newsDTO.setOnTop(onTop);
			newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
			newsDTO.setPraisesCount(praisesCount);
			newsDTO.setPublishMethod(publishmethod);
			newsDTO.setStatus(status);
			newsDTO.setTitle(title);
			newsDTO.setViewCount(viewCount);
			newsDTO.setContributorId(ContributorId);
		}
		cursor.close();
		return newsDTO;
	}

	// 获取当前Id的父类
	public String getParent(String partId) {
		String parentId = null;
		SQLiteDatabase db = getDb();
		// When several rows share the partId the loop keeps the last parentId; with no rows it
		// returns null.
		sqlString = "select * from table_part" + " where partId = ?"
				+ " order by Orders";
		Cursor cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PartDTO part = new PartDTO();
				parentId = cursor.getString(cursor
						.getColumnIndex("parentId"));

			}
			cursor.close();
		}

		return parentId;
	}

	/**
	 * True when the news is stored under any part.
	 */
	public boolean existInDB(String lastNewsId) {
		SQLiteDatabase db = getDb();
		Cursor cursor = db.query("table_news", null,
				"newsId" + " = ?",
				new String[] { lastNewsId }, null, null, null);
		boolean exist = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return exist;
	}

	/**
	 * Matches both newsId and the PublishTime text written by bulidNewsValues, so a stored row
	 * with another publish time or none counts as absent. A null publish time on the DTO throws
	 * inside the try and yields false.
	 */
	public boolean isExist(ReturnNewsDTO dto) {
		SQLiteDatabase db = getDb();
		Cursor cursor = null;
		try {
			cursor = db.query("table_news", new String[] { "newsId" },
					"newsId" + " = ? and "
							+ "PublishTime" + " = ? ",
					new String[] { dto.getNewsId(),
							"" + dto.getPublishTime().getTime() }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.moveToFirst();
				String newsId = cursor.getString(cursor
						.getColumnIndex("newsId"));
				return !TextUtils.isEmpty(newsId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * 询问newsId是否已阅读
	 * @param newsId
	 * @return true代表 这篇文章已经阅读过  false代表新闻未阅读过
	 */
	public boolean isRead(String newsId) {
		SQLiteDatabase db = getDb();
		Cursor cursor = null;
		try {
			cursor = db.query("table_read", new String[]{"hasRead"}, 
					"newsId" + " = ? ",
					new String[]{newsId}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int hasRead = cursor.getInt(cursor.getColumnIndex("hasRead"));
				return hasRead == 4;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 将这篇文章的阅读状态变成未读
	 * @param newsId
	 */
	public void updateNewsUnRead(String newsId) {
		SQLiteDatabase db = getDb();
		ContentValues values = new ContentValues();
		values.put("hasRead", 3);
		db.update("table_read", values, "newsId" + " =  ? ",
				new String[] { newsId });
	}

	/**
	 * 将这篇文章的阅读状态变成已读
	 * @param newsId
	 */
	public void updateNewsHasRead(String newsId) {
		SQLiteDatabase db = getDb();
		Cursor cursor = null;
		try {
			cursor = db.query("table_read", new String[]{"newsId"},
					"newsId" + " =  ? ",
					new String[]{newsId}, null, null, null);
			ContentValues values = new ContentValues();
			if (cursor != null && cursor.moveToFirst()) {
				values.put("hasRead", 4);
				db.update("table_read", values, "newsId" +" =  ? ", 
						new String[]{newsId});
			}else{
				values.put("hasRead", 4);
				values.put("newsId", newsId);
				
				db.insert("table_read", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Clears the part's news and hot spots but keeps the part row itself, unlike deletePart.
	 */
	public void deleteNewsInPart(String cPartId) {
		SQLiteDatabase db = getDb();
		db.delete("table_hot_news", " partId = ? ",
				new String[] { cPartId });
		db.delete("table_news", " partId = ? ",
				new String[] { cPartId });
	}

}
