/*
 * Sets up and hands out one shared xUtils DbManager for a local SQLite database named TR_DB.
 * initDb builds a DaoConfig with three listeners: on each open it turns on write-ahead logging,
 * when the quotation_exchange or quotation table is created it fills that table with fixed seed
 * rows, and when the stored version is below dbVersion it runs stepwise migrations. Those
 * migrations set listed rows' status to '0' and add a market type with its markets. getDb builds
 * the manager lazily on first use and returns the same static instance afterwards. The static db
 * and config fields are shared state, assigned only inside initDb.
 */
package com.melvetra.goldfishfinance.database;

import android.util.Log;

import com.melvetra.goldfishfinance.bean.Market;
import com.melvetra.goldfishfinance.bean.MarketType;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * All members are static, so callers use the class without an instance and every caller shares one
 * manager.
 */
public class DbUtils {
    private final static String tag = DbUtils.class.getSimpleName();
    /**
     * The single manager built by initDb. It is null until the first initDb or getDb call
     * finishes, and getDb returns it as is.
     */
    static private DbManager db;
    /**
     * Kept after initDb returns. setTableCreateListener and setAllowTransaction are applied to it
     * after the builder chain and before x.getDb.
     */
    static private DbManager.DaoConfig config;

    /**
     * Passed to setDbVersion. xUtils calls onUpgrade only when the installed database's version is
     * lower than this. A new `oldVersion < N` branch therefore reaches existing installs only once
     * this value is raised to at least N.
     */
    private static int dbVersion = 124;//DB版本号
    //124  关闭中江国际

    public static void initDb() {
        // The directory is the app data folder (the parent of getFilesDir) plus "databases".
        // Calling initDb again replaces both config and db with new objects.
        config = new DbManager.DaoConfig()
                .setDbName("TR_DB")
                .setDbDir(new File(x.app().getFilesDir().getParentFile(), "databases"))
                .setDbVersion(dbVersion)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Runs each time the manager opens the database, so write-ahead logging is
                    // switched on for every session. This lets reads continue while a write is in
                    // progress.
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                        // Each branch runs for a database older than its version, so an install
                        // that skips several versions gets the earlier steps in turn.
                        if (oldVersion < 122) {
                            // Each code is matched exactly, and only rows still at status '1'
                            // change. Running the step twice therefore changes nothing. All
                            // sixteen codes are seeded with status '0' in onTableCreated, so this
                            // brings older installs to the state a fresh install starts in.
                            String[] quotationSqls = {"NCDXGD", "NCDXSI", "LMCD", "LMAD", "LMND", "LMPD", "LMSD", "LMZD", "LMAA", "AG999", "AUT5", "SH0902", "AU995", "AU50G", "SZ9331", "IAU995"};//要关闭的品种
                            for (String sql_qua : quotationSqls) {
                                // Each update has its own try, so a failure on one code does not
                                // stop the rest; the exception is dropped without logging.
                                try {
                                    dbManager.execNonQuery("update  quotation set status='0' where quotationCode='" + sql_qua + "' and  status='1'");
                                } catch (Exception e) {
                                }
                            }
                            // The steps below share one try. If addColumn or any later call
                            // throws, the remaining renumbering and market inserts are skipped and
                            // the stack trace is printed.
                            try {
                                // The sort column must exist before rows are saved with a sort
                                // value below.
                                dbManager.addColumn(MarketType.class, "sort");
                                List<MarketType> marketTypes = dbManager.findAll(MarketType.class);
                                int marketTypesCount = 0;
                                // Rows are numbered in findAll order, and the new type id 8 is
                                // saved when the counter first reaches 1. Example with existing
                                // types A, B and C: A gets sort 0; at B the counter is 1, so type
                                // 8 is saved and the counter becomes 2; B gets 2 and C gets 3. The
                                // value 1 is skipped in the existing rows. With zero or one
                                // existing type, the loop never sees counter 1 and type 8 is not
                                // saved.
                                for (MarketType marketType : marketTypes) {
                                    if (marketTypesCount == 1) {
                                        dbManager.save(new MarketType(8, "中江国际", 1, 1));
                                        marketTypesCount += 1;
                                    }
                                    marketType.setSort(marketTypesCount);
                                    // saveOrUpdate writes the renumbered sort back into each
                                    // existing row.
                                    dbManager.saveOrUpdate(marketType);
                                    marketTypesCount += 1;
                                }

                                // These five markets pass 8, the same number given to the new
                                // MarketType above. Their codes are the ones seeded under
                                // exchangeId 8 in the quotation table. Their second int argument
                                // runs 1 to 5.
                                dbManager.save(new Market("Cu", "中江铜", 8, 1, 1));
                                dbManager.save(new Market("Cu10", "现货铜10T", 8, 2, 1));
                                dbManager.save(new Market("Cu20", "中江铜20T", 8, 3, 1));
                                dbManager.save(new Market("LY1Cu", "凌云1号铜", 8, 4, 1));
                                dbManager.save(new Market("LYCU5", "凌云精铜", 8, 5, 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The same status update is applied to two more codes. Both are seeded
                        // with status '0' for fresh installs, so upgraded installs end up matching
                        // them.
                        if (oldVersion < 123) {
                            String[] quotationSqls = {"KGDHKD", "KGDCNY"};//要关闭的品种
                            for (String sql_qua : quotationSqls) {
                                try {
                                    dbManager.execNonQuery("update  quotation set status='0' where quotationCode='" + sql_qua + "' and  status='1'");
                                } catch (Exception e) {
                                }
                            }
                            try {
                                // Exchange row 2 is seeded with status '0' in onTableCreated; this
                                // update gives older installs the same value. A failure is dropped
                                // silently.
                                dbManager.execNonQuery("update  quotation_exchange set status='0' where id='2' and  status='1'");
                            } catch (Exception e) {
                            }
                        }
                        // Exchange row 8 is seeded with status '0', so this step aligns installs
                        // created before version 124.
                        if (oldVersion < 124) {

                            try {
                                dbManager.execNonQuery("update  quotation_exchange set status='0' where id='8' and  status='1'");
                            } catch (Exception e) {
                            }
                        }
                        // Runs on every upgrade, after whichever version branches apply. A
                        // DbException here is printed and does not end the upgrade callback.
                        try {
                            dbManager.execNonQuery("");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                });

        // xUtils calls this after it creates an entity's table, so the seed rows go in only when
        // the table is new. Existing installs never get them, which is why the upgrade steps above
        // update status values directly instead of reinserting rows.
        config.setTableCreateListener(new DbManager.TableCreateListener() {
            @Override
            public void onTableCreated(DbManager db, TableEntity<?> table) {
                try {
                    table.tableIsExist();
                    // Eight exchanges with ids 1 to 8 are seeded. Id 8 takes sort '1' with status
                    // '0', and ids 1 to 7 take sort 2 to 8. Id 2 also starts at status '0'.
                    if ("quotation_exchange".equals(table.getName())) {
                        String quotationExchangeSql = "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('1', '国际黄金', '1','2');" +
                                "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('2', '伦敦金', '0','3');" +
                                "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('3', '全球股指', '1','4');" +
                                "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('4', '原油IPE', '1','5');" +
                                "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('5', '上海黄金', '1','6');" +
                                "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('6', '广贵交易所', '1','7');" +
                                "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('7', '国际外汇', '1','8');" +
                                "INSERT INTO quotation_exchange('id','exchangeName','status','sort') VALUES ('8', '中江国际', '0','1')";

                        // The statements are joined with ';' and split back apart, so each INSERT
                        // runs through its own execNonQuery call. A name or value added here must
                        // not contain ';', or the split would cut that statement in two.
                        for (String sql : quotationExchangeSql.split(";")) {
                            // A DbException from any insert jumps to the catch below. The rows
                            // after it in this table are then not executed.
                            db.execNonQuery(sql);
                        }
                    }

                    // Rows are grouped by exchangeId 1 to 8, with sort restarting at 1 inside each
                    // exchange. For example, exchange 3 runs from 1 to 27 and exchange 8 from 1 to
                    // 5. Codes with status '0' here are the same ones the upgrade branches switch
                    // to '0'.
                    if ("quotation".equals(table.getName())) {
                        String quotationSql = "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'XAU', '现货黄金', '1', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'HKG', '香港黄金', '1', '2', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'XAG', '现货白银', '1', '3', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'XAP', '现货白金', '1', '4', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'XPD', '现货钯金', '1', '5', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'TWGD', '台两黄金', '1', '6', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'KGDHKD', '港元公斤条', '1', '7', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'KGDCNY', '人民币公斤条', '1', '8', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'NCDXGD', '印度黄金', '1', '9', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'NCDXSI', '印度白银', '1', '10', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMEX', '伦敦金指', '2', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMCD', 'Ａ级铜３', '2', '2', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMAD', '高级铝３', '2', '3', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMND', '镍３', '2', '4', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMPD', '铅３', '2', '5', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMSD', '锡３', '2', '6', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMZD', '特级锌３', '2', '7', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LMAA', '铝合金３', '2', '8', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0001', '上证指数', '3', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0002', 'Ａ股指数', '3', '2', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0003', 'Ｂ股指数', '3', '3', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0300', '沪深300', '3', '4', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9001', '深证成指', '3', '5', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9106', '深证综指', '3', '6', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9107', '深证Ａ指', '3', '7', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9108', '深证Ｂ指', '3', '8', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0010', '上证180', '3', '9', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0011', '基金指数', '3', '10', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0012', '国债指数', '3', '11', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0013', '企债指数', '3', '12', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0016', '上证５０', '3', '13', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0017', '新综指', '3', '14', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SH0902', '中证流通', '3', '15', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9002', '成份Ａ指', '3', '16', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9003', '成份Ｂ指', '3', '17', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9004', '深证100R', '3', '18', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9100', '新指数', '3', '19', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9101', '中小板综', '3', '20', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9305', '基金指数', '3', '21', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SZ9331', '深证创新', '3', '22', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( '816000', '中标300', '3', '23', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( '816050', '中标50', '3', '24', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'INDIW', '道琼指数', '3', '25', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'NQCI', '纳斯达克', '3', '26', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'NQYI', '纳克100', '3', '27', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OIL0', '布油连续', '4', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILF', '1月布油', '4', '2', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILG', '2月布油', '4', '3', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILH', '3月布油', '4', '4', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILJ', '4月布油', '4', '5', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILK', '5月布油', '4', '6', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILM', '6月布油', '4', '7', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILN', '7月布油', '4', '8', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILQ', '8月布油', '4', '9', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILU', '9月布油', '4', '10', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILV', '10月布油', '4', '11', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILX', '11月布油', '4', '12', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'OILZ', '12月布油', '4', '13', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SGBP', '上海金基准价', '5', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AU995', '黄金995', '5', '2', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AU9995', '黄金9995', '5', '3', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AU9999', '黄金9999', '5', '4', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AU100G', '金条100G', '5', '5', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AU50G', '金条50G', '5', '6', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AUTD', '黄金TD', '5', '7', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'MAUTD', 'Mini黄金延期', '5', '8', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AUT5', '黄金T5', '5', '9', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'PT9995', '铂金9995', '5', '10', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AG9999', '白银9999', '5', '11', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AG999', '白银999', '5', '12', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AGTJD', '白银TD', '5', '13', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AUTN1', '延期单金', '5', '14', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AUTN2', '延期双金', '5', '15', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'IAU995', '国际板黄金995', '5', '16', '0');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'IAU9K', '国际板黄金9999', '5', '17', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'IAUBG', '国际板金条100G', '5', '18', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GGY100', '粤贵银100G', '6', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GGY95', '粤贵银9995', '6', '2', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GGY99', '粤贵银9999', '6', '3', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'PDXA', '现货钯金9995', '6', '4', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'PTXA', '现货铂金9995', '6', '5', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GGGDAG', '粤贵银', '6', '6', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GGGDPD', '粤贵钯', '6', '7', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GGGDPT', '粤贵铂', '6', '8', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GGYDCL', '粤东油', '6', '9', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'DINIW', '美元指数', '7', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'EUR', '欧元美元', '7', '2', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'GBP', '英镑美元', '7', '3', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'AUD', '澳元美元', '7', '4', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'JPY', '美元日元', '7', '5', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'CHF', '美元瑞郎', '7', '6', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'CAD', '美元加元', '7', '7', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'NZD', '纽元美元', '7', '8', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'SGD', '新加坡元美元', '7', '9', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'CNH', '离岸人民币', '7', '10', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'HKD', '美元港币', '7', '11', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'Cu', '中江铜', '8', '1', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'Cu10', '现货铜10T', '8', '2', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'Cu20', '中江铜20T', '8', '3', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LY1Cu', '凌云1号铜', '8', '4', '1');" +
                                "INSERT INTO quotation('quotationCode','quotationName','exchangeId','sort','status') VALUES ( 'LYCU5', '凌云精铜', '8', '5', '1')";


                        // The same split on ';' applies, so the same rule about ';' inside values
                        // holds for this list.
                        for (String sql : quotationSql.split(";")) {
                            db.execNonQuery(sql);
                        }
                    }
                } catch (DbException e) {
                    // Seeding errors are printed and not rethrown, so xUtils carries on after the
                    // table is created.
                    e.printStackTrace();
                }
            }
        });
        // Lets DbManager wrap its operations in transactions. It is set on config before the
        // manager is built below.
        config.setAllowTransaction(true);
        // Every listener and option is already set on config at this point. The manager xUtils
        // returns is stored in the shared static field that getDb hands out.
        db = x.getDb(config);
    }

    /**
     * Builds the manager on first call and returns the cached one afterwards. If initDb throws,
     * the message is logged and the current field value is returned, which is null when no earlier
     * call succeeded.
     */
    public static DbManager getDb() {
        try {
            if (db == null) initDb();
        } catch (Exception e) {
            Log.e("DBUitls", e.getMessage());
        }
        // Returns the static field directly, so all callers share the same manager instance.
        return DbUtils.db;
    }

}
