"""Database connection shared by the Python stand-ins: the settings of hibernate.cfg.xml."""
import pymysql


def connect():
    return pymysql.connect(host="localhost", port=3306, user="root", password="",
                           database="log_predict", charset="utf8mb4")


def query(sql, params=()):
    """Rows of one query, values as parameters."""
    connection = connect()
    with connection.cursor() as cursor:
        cursor.execute(sql, params)
        rows = cursor.fetchall()
    connection.close()
    return rows
