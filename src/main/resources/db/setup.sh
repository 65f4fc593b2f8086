#!/bin/bash
# Creates the MariaDB database stfoa and the server's user stfoa/stfoa, then loads schema.sql and
# data.sql beside this script. It may run again: the tables are dropped, re-created and reloaded
# with the start data (all other rows are lost).
#
# MYSQL is the client command, run as a user who may create databases and users; by default
# "mysql -uroot" (root over the local socket, as on Debian's mariadb-server).
set -e
cd "$(dirname "$0")"
MYSQL=${MYSQL:-mysql -uroot}

$MYSQL --default-character-set=utf8mb4 <<'EOF'
CREATE DATABASE IF NOT EXISTS stfoa DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'stfoa'@'localhost' IDENTIFIED BY 'stfoa';
ALTER USER 'stfoa'@'localhost' IDENTIFIED BY 'stfoa';
-- ALL includes CREATE TEMPORARY TABLES (the balance queries) and EXECUTE (their procedures)
GRANT ALL PRIVILEGES ON stfoa.* TO 'stfoa'@'localhost';
FLUSH PRIVILEGES;
EOF
$MYSQL --default-character-set=utf8mb4 stfoa < schema.sql
$MYSQL --default-character-set=utf8mb4 stfoa < data.sql
echo "database stfoa loaded"
