"""
Stand-in for the package-vector script (MainGo.getProjectPkgVec): prints the project's package
vector, metrixPkgVec, as a list.
"""
import json
import sys

from log_predict_db import query

rows = query("select metrixPkgVec from project_metrix where ProjectName = %s", (sys.argv[1],))
print(json.loads(rows[0][0]) if rows and rows[0][0] else [])
